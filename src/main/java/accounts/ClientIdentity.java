/*
 * Immutable record of a client's package name, logging tag and trusted flag, all fixed at
 * construction.
 */
package accounts;

public final class ClientIdentity {
    public final String packageName;
    public final String loggingTag;
    public final boolean trusted;

    public ClientIdentity(String packageName, String loggingTag, boolean byPackageName, int n, boolean trusted) {
        this.packageName = packageName;
        this.loggingTag = loggingTag;
        this.trusted = trusted;
    }
}
