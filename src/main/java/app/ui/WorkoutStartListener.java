/*
 * A connector listener for the first bind. When the service binds, it unregisters itself and
 * passes the program and details it was built with to the connector.
 */
package app.ui;

import app.workout.WorkoutDetails;
import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.service.WorkoutServiceConnector;

public class WorkoutStartListener implements WorkoutServiceConnector.ConnectorListener {
    public final TimerView timerView;
    public final WorkoutProgram program;
    public final WorkoutDetails details;

    @Override
    public void onBound(WorkoutServiceConnector connector) {
        // The result of removeListener is not checked, so the program and details are passed on
        // whenever onBound runs.
        timerView.serviceClient.removeListener(this);

        timerView.serviceClient.addListener(program, details);
    }

    @Override
    public void onUnbound(WorkoutServiceConnector connector) {

    }

    public WorkoutStartListener(TimerView _TimerView, WorkoutProgram _WorkoutProgram, WorkoutDetails _WorkoutDetails) {
        timerView = _TimerView;
        program =  _WorkoutProgram;
        details= _WorkoutDetails;
    }
}
