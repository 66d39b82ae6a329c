/*
 * Second step of the remote config start-up chain. Once the defaults are stored, it starts the
 * fetch on RemoteConfigManager.configClient. It hands the resulting task to a
 * FetchCompleteListener built from the same context, fragment manager and host, plus a
 * FetchFailureListener. configClient is already set by initRemoteConfig before this chain starts.
 */
package app.firebase;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.OnCompleteListener;
import android.content.Context;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 *
 * Handles successfully set remote config defaults by starting the fetch
 */

public class FetchSuccessListener implements OnSuccessListener {

    public final Context                context;
    public final BaseDrawerActivity           host;
    public final androidx.fragment.app.FragmentManager fragmentManager;

    public FetchSuccessListener(Context context, androidx.fragment.app.FragmentManager fragmentManager, BaseDrawerActivity host) {
        this.context    = context;
        this.fragmentManager   = fragmentManager;
        this.host       = host;
    }

    @Override
    public void onSuccess(Object o) {
        Void result = (Void) o;
        {
            /* Start fetchApi */
            m6.d_2 configClient = RemoteConfigManager.configClient;

            // Reads the stored minimum_fetch_interval_in_seconds setting, falling back to a
            // constant from the library's internal package when nothing is stored, and passes it
            // into the fetch step.
            long minimumFetchIntervalInSeconds = configClient.g.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.a_2.i);
            Task task = configClient.g.e.b().continueWithTask(configClient.g.c, new m1.i_2(configClient.g, minimumFetchIntervalInSeconds)).onSuccessTask(m6.b_2.e).onSuccessTask(configClient.c, new m6.a_2(configClient, 1));
            /* End fetchApi */

            OnCompleteListener<Boolean> onCompleteActivationListener = new FetchCompleteListener(context, fragmentManager, host);

            // listen for the fetch and activation result
            task.addOnCompleteListener(onCompleteActivationListener).addOnFailureListener(new FetchFailureListener());
        }
    }
}
