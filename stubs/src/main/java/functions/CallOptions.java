// Stand-in for Firebase Functions HttpsCallOptions: the call timeout.
package functions;

public class CallOptions {
    public long timeoutMillis = 70000L;
}
