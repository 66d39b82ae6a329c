package uk.co.dormebex.myfitpage.layout.workout;

import app.workout.WorkoutProgram;

import uk.co.dormebex.myfitpage.layout.MessageDialogPresenter;

public class PageActionListener implements MessageDialogPresenter.ResultListener {
    public final MyWorkoutPageFragment.StartWorkoutListener owner;
    public final WorkoutProgram program;

    public PageActionListener(MyWorkoutPageFragment.StartWorkoutListener owner, WorkoutProgram program) {
        this.owner = owner;
        this.program = program;
    }

    /**
     * The callback function from the dialog result.
     * @param buttonId the pressed button
     * @param doNotAskAgain whether the user checked the Do Not Ask Again box.
     */
    @Override
    public void onResult(int buttonId, boolean doNotAskAgain) {
        int currentDayOfProgram;

        switch (buttonId) {
            case 1:
                // restart from the current day
                currentDayOfProgram = program.currentDay1toN;
                // currentDay1toN counts from 1, so 0 is treated as day 1. Example: 0 opens day 1,
                // and 4 opens day 4.
                currentDayOfProgram = currentDayOfProgram == 0 ? 1 : currentDayOfProgram;

                owner.fragment.selectDay(currentDayOfProgram);
                owner.fragment.beginWorkout();
                break;
            case 2:
                // reset the position back to the start day
                program.resetToDay(owner.fragment.getProgramView().getSelectedDay());
                program.saveWorkoutPosition(null);

                owner.fragment.beginWorkout();
                break;
            default:
                // any other button does nothing
                break;
        }
    }
};
