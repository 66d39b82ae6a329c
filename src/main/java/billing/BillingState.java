/*
 * Holds one shared set-up response code in a static instance that callers set and read.
 */
package billing;

/**
 * The billing set-up state shared by all connections; created once, by the first connection that
 * completes, with the set-up response code (0 = OK).
 */
public class BillingState {
    public static BillingState instance;
    public final int responseCode;

    public BillingState(int responseCode) {
        this.responseCode = responseCode;
    }
}
