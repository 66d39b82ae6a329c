/*
 * Records the bound workout service on its connector and tells the connector's listeners when
 * binding is made or lost.
 */
package app.workout.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector.ConnectorListener;

public class WorkoutServiceConnection implements ServiceConnection {

  public final WorkoutServiceConnector owner;

  public WorkoutServiceConnection(WorkoutServiceConnector host) {
    owner = host;
  }

  @Override
  public void onServiceConnected(ComponentName componentName,
                                 IBinder iBinder) {
    // The binder must be a LocalBinder, or the cast throws.
    owner.service = ((LocalBinder)iBinder).service;
    // Loops over a shallow copy, so listeners may add or remove listeners in onBound without a
    // ConcurrentModificationException.
    for (ConnectorListener l :
        (List<ConnectorListener>)((ArrayList<ConnectorListener>)owner.listeners)
            .clone()) {
      l.onBound(owner);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName componentName) {
    owner.service = null;
    for (ConnectorListener l : owner.listeners) {
      l.onUnbound(owner);
    }
  }

}
