/*
 * Thrown when a w1.d_2 feature is not available. The message is built on each call from the stored
 * feature.
 */
package api;

import androidx.annotation.RecentlyNonNull;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final w1.d_2 feature;

    public MissingFeatureException(@RecentlyNonNull w1.d_2 feature) {
        this.feature = feature;
    }

    @RecentlyNonNull
    @Override
    public final String getMessage() {
        String valueOfFeature = String.valueOf(feature);
        // The extra 8 characters are the length of "Missing ". A null feature reads as "Missing
        // null".
        return new StringBuilder(valueOfFeature.length() + 8).append("Missing ").append(valueOfFeature).toString();
    }
}
