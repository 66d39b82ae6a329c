// Stand-in for Play services OnConnectionFailedListener (only named by api.Api/LegacyApi).
package y1;

/**
 * Declares no methods, unlike OnConnectionFailedListener, which has onConnectionFailed.
 */
public interface i_2 {
}
