// Stand-in for Firebase Dynamic Links ShortDynamicLink (plain name); its value is t5.b_2.
package com.google.firebase.dynamiclinks;

/**
 * Declares no methods, while ShortDynamicLink has getShortLink, getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {
}
