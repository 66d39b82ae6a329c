/*
 * Static, so the flag resets only when the process restarts.
 */
package startup;

/** Whether the start-up billing check ran in this process: 0 = not started, 1 = started. */
public class StartupState {
    public static int state = 0;
}
