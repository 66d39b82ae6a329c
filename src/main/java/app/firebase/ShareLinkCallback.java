package app.firebase;

/**
 * Marks the owner of a short-link request that ShareLinkListener answers.
 */
public interface ShareLinkCallback {
}
