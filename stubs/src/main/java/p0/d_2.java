// Stand-in for androidx.fragment.app.FragmentActivity (obfuscated p0.d_2), on android.app.Activity.
package p0;

import android.app.Activity;

public class d_2 extends Activity {

    private androidx.fragment.app.d_2 fragments;

    public androidx.fragment.app.d_2 getSupportFragmentManager() {
        if (fragments == null) fragments = new androidx.fragment.app.d_2(getFragmentManager());
        return fragments;
    }
}
