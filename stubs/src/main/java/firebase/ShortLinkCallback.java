// Stand-in for the short-link callback under another name: the same marker as app.firebase.ShareLinkCallback.
package firebase;

public interface ShortLinkCallback extends app.firebase.ShareLinkCallback {
}
