/*
 * Abstract stub base fixing API_VERSION at 0, read by GetServiceRequest.
 */
package accounts;

public abstract class AccountAccessorBase extends AccountAccessor.Stub {
    public static final int API_VERSION = 0;
}
