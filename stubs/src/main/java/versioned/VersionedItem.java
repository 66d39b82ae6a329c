// Stand-in for androidx.versionedparcelable.VersionedParcelable (marker interface) under the app's name.
package versioned;

public interface VersionedItem {
}
