/*
 * Binds an activity to the billing service in the com.android.vending package. After bind(), the
 * system calls onServiceConnected, which stores the binder, attaches the shared BillingState and
 * notifies the listener. onServiceDisconnected clears the state, so isBound() turns false.
 */
package billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.intro.Navigator;
import app.websocket.ErrorLogger;

public class BillingServiceConnection implements ServiceConnection {
    
    public static final int UNBOUND_STATE = 0;
    public final Activity activity;
    public OnConnectedListener listener;
    public BillingState billingState;
    public IBinder service;
    
    public BillingServiceConnection(Activity activity) {
        this.activity = activity;
    }
    
    /**
     * The guard looks at billingState, which is set only in onServiceConnected, so it trips once a
     * connection exists rather than when bind was called.
     */
    public void bind() {
        if (billingState != null) {
            throw new IllegalStateException("Service bound already.");
        }
        Intent billingServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on current
        // Android.
        billingServiceIntent.setPackage("com.android.vending");
        activity.bindService(billingServiceIntent, this, Context.BIND_AUTO_CREATE);
    }
    
    public void unbind() {
        try {
            activity.unbindService(this);
        } catch (IllegalArgumentException e) {
            if (!Navigator.isMyFitPageProject()) {
                ErrorLogger.logException(e, true);
            }
        }
    }
    
    public boolean isBound() {
        return billingState != null;
    }
    
    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        this.service = service;
        // Locking on the class makes every connection share a single BillingState.instance even
        // when callbacks race.
        synchronized (BillingState.class) {
            if (BillingState.instance == null) {
                BillingState.instance = new BillingState(0);
            }
            billingState = BillingState.instance;
        }
        
        if (listener != null) {
            //noinspection EmptyCatchBlock
            try {
                listener.onConnected();
            } catch (Exception e) {}
        }
    }
    
    @Override public void onServiceDisconnected(ComponentName name) {
        billingState = null;
    }
    
    public interface OnConnectedListener {
        void onConnected();
    }
}
