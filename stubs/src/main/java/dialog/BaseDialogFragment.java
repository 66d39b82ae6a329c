// Stand-in for androidx DialogFragment under the app's name: the same class with the dialog and view-destroyed flag under readable names (dialog, viewDestroyed).
package dialog;

import android.app.Dialog;
import android.os.Bundle;

public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {

    public Dialog dialog;
    public boolean viewDestroyed;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        return dialog;
    }

    @Override
    public void onStart() {
        viewDestroyed = false;
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
        dialog = null;
    }
}
