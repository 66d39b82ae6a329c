package app.intro;

import app.workout.WorkoutProgram;
import uk.co.dormebex.myfitpage.layout.workout.MyWorkoutEditFragment;

/**
 * A saved workout starts straight away in the owner's activity; cancelling does nothing.
 */
public class WorkoutSelectionListener implements MyWorkoutEditFragment.WorkoutEditListener {

  /* The helper that owns this instance */
  public final PromptHelper owner;

  /**
   * Class constructor
   *
   * @param owner of the instance
   */
  public WorkoutSelectionListener (PromptHelper owner) {
    this.owner = owner;
  }

  @Override
  public void onCancelled () {
  }

  @Override
  public void onSaved (WorkoutProgram workout) {
    Navigator.startWorkout(owner.activity, workout, null, false);
  }
}
