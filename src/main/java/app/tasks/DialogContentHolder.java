package app.tasks;

import com.google.android.gms.common.Feature;

/**
 * The registration of a call: the features it needs, whether missing ones are resolved automatically, and the
 * holder of what it runs.
 */
public final class DialogContentHolder {
    public final Feature[] features;
    public final boolean autoResolveMissingFeatures;
    public final Object delegate;

    public DialogContentHolder(Feature[] features, boolean autoResolveMissingFeatures, Object delegate) {
        this.features = features;
        this.autoResolveMissingFeatures = autoResolveMissingFeatures;
        this.delegate = delegate;
    }
}
