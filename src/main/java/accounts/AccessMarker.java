/*
 * With its only constructor private, no other class can create an instance.
 */
package accounts;

/**
 * Marker type that only narrows who may call Objects.ToStringHelper's constructor.
 */
public final class AccessMarker {
    private AccessMarker() {
    }
}
