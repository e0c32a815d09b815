package app.gms;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {

    /** The feature that is missing. */
    public final Feature feature;

    /**
     * No message is passed to super. getMessage builds it each time from feature, so a null
     * feature gives "Missing null".
     */
    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    /** Returns a message naming the missing feature. */
    @Override
    public final String getMessage() {
        return "Missing " + feature;
    }
}
