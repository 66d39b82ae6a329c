// Stand-in for Firebase Realtime Database core.persistence.CachePolicy (named as a field type only).
package options;

public interface CacheOptions {
}
