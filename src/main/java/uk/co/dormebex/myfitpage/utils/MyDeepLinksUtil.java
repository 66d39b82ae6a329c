/*
 * Maps a deep link's action name to an integer code; callers pass the upper-cased path segment to
 * valueOf on the shared ActionTypes.source instance.
 */
package uk.co.dormebex.myfitpage.utils;

/**
 * Deep link constants.
 */
public final class MyDeepLinksUtil {

    /** Action types of website deep links, looked up by the upper-cased path segment. */
    public static final class ActionTypes {
        public static final int WORKOUTS = 1;
        public static final int ACTION = 2;
        public static final ActionTypes source = new ActionTypes();

        public int valueOf(String name) {
            // Matching is exact and case-sensitive, so "workouts" throws IllegalArgumentException,
            // and a null name throws NullPointerException from the string switch.
            switch (name) {
                case "WORKOUTS": return WORKOUTS;
                case "ACTION": return ACTION;
                default: throw new IllegalArgumentException("No action type " + name);
            }
        }
    }
}
