package app.ui;

import app.playback2.QuotaError;

/**
 * Maps QuotaError ordinals to branch indices 1 to 3, and entries that are not written stay 0.
 */
public abstract class QuotaErrorMappings {

    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[QuotaError.values().length];
        // Each write is guarded, so a missing enum constant leaves its entry 0 instead of failing
        // class initialization.
        try {
            QuotaError unused = QuotaError.FREE_QUOTA_EXCEEDED;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            QuotaError unused = QuotaError.FREE_QUOTA_EXCEEDED;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            QuotaError unused = QuotaError.FREE_QUOTA_EXCEEDED;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
