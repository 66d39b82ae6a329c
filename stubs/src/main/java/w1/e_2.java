// Stand-in for GoogleApiAvailability: Play services counts as present (b = isGooglePlayServicesAvailable answers 0, success).
package w1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class e_2 {
    public static final Object c = new Object();
    public static final e_2 d = new e_2();

    /**
     * Ignores the context and compares against the constant; GoogleApiAvailability checks the
     * installed Play services.
     */
    public int b(Context context, int minVersion) {
        return minVersion <= f_2.a_5 ? 0 : 2;
    }

    public boolean d(int code) {
        return code == 1 || code == 2 || code == 3 || code == 9;
    }

    public boolean e(Activity activity, int code, int requestCode, DialogInterface.OnCancelListener onCancel) {
        if (!d(code)) return false;
        new AlertDialog.Builder(activity).setMessage("Google Play services is unavailable (" + code + ").").setOnCancelListener(onCancel).show();
        return true;
    }
}
