/*
 * Fills one static table once, at class load, sized to the current number of DownloadStatus
 * constants.
 */
package app.ui;

import app.playback2.DownloadStatus;

/**
 * Maps enum ordinals to case numbers for switches on DownloadStatus.
 */
public abstract class DownloadPhaseSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[DownloadStatus.values().length];
        // Slots 0 to 3 receive case numbers 1 to 4, and any later slots keep the default 0. Each
        // NoSuchFieldError from the constant access is caught, so the table still loads.
        try {
            DownloadStatus phase = DownloadStatus.Preparing;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            DownloadStatus phase = DownloadStatus.Preparing;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            DownloadStatus phase = DownloadStatus.Preparing;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            DownloadStatus phase = DownloadStatus.Preparing;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mapping;
    }
}
