package app.firebase;

import android.content.Context;

import uk.co.dormebex.myfitpage.layout.BaseDrawerActivity;

/**
 *
 * Handles successfully set remote config defaults by starting the fetch
 */

public class FetchSuccessListener implements y2.f_2 {

    public final Context                context;
    public final BaseDrawerActivity           host;
    public final androidx.fragment.app.FragmentManager fragmentManager;

    /**
     * Only hands the three references on to FetchCompleteListener, which reads them after the
     * fetch.
     */
    public FetchSuccessListener(Context context, androidx.fragment.app.FragmentManager fragmentManager, BaseDrawerActivity host) {
        this.context    = context;
        this.fragmentManager   = fragmentManager;
        this.host       = host;
    }

    @Override
    public void e(Object o) {
        Void result = (Void) o;
        {
            /* Start fetchApi */
            m6.d_2 configClient = RemoteConfigManager.configClient;

            // Uses the stored minimum fetch interval, or a_2.i when none is stored, so a fetch
            // inside that interval is not forced.
            long minimumFetchIntervalInSeconds = configClient.g.g.a.getLong("minimum_fetch_interval_in_seconds", com.google.firebase.remoteconfig.internal.a_2.i);
            y2.i_2 task = configClient.g.e.b().k(configClient.g.c, new m1.i_2(configClient.g, minimumFetchIntervalInSeconds)).t(m6.b_2.e).s(configClient.c, new m6.a_2(configClient, 1));
            /* End fetchApi */

            y2.d_2<Boolean> onCompleteActivationListener = new FetchCompleteListener(context, fragmentManager, host);

            // listen for the fetch and activation result
            task.d(onCompleteActivationListener).f(new FetchFailureListener());
        }
    }
}
