/*
 * Maps the two operating modes, 1 and 2, to the saved names DIALOG and EXECUTION and back, and to
 * a zero-based switch index. Any other value or name throws IllegalArgumentException, except in
 * toCode, which returns -1.
 */
package mode;

/**
 * Converts the execution fragment's operating modes (1 dialog, 2 execution) to and from their
 * saved names and to the index of the fragment's mode switch.
 */
public final class OperatingModeConverter {

    public static int parse(String name) {
        // The constant comes first, so a null name reaches the exception instead of throwing
        // NullPointerException.
        if ("DIALOG".equals(name))
            return 1;
        if ("EXECUTION".equals(name))
            return 2;
        throw new IllegalArgumentException("Unknown operating mode " + name);
    }

    public static String toName(int mode) {
        switch (mode) {
            case 1:
                return "DIALOG";
            case 2:
                return "EXECUTION";
            default:
                throw new IllegalArgumentException("Unknown operating mode " + mode);
        }
    }

    /** 0 for the dialog, 1 for execution, -1 for anything else. */
    public static int toCode(int mode) {
        // Mode 2 gives 1; mode 3 gives -1.
        return mode == 1 || mode == 2 ? mode - 1 : -1;
    }
}
