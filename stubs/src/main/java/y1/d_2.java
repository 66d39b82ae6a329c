// Stand-in for Play services GoogleApiClient ConnectionCallbacks (only named by api.Api/LegacyApi).
package y1;

/**
 * Declares no methods, unlike ConnectionCallbacks, which has onConnected and
 * onConnectionSuspended.
 */
public interface d_2 {
}
