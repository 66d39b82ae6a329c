// Stand-in for Firebase App Indexing Action.Metadata (obfuscated name): whether the action is uploaded.
package j4;

public final class c_2 {
    public final boolean upload;

    public c_2(boolean upload) {
        this.upload = upload;
    }
}
