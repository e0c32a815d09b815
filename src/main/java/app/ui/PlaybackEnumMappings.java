package app.ui;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import app.playback2.DownloadStatus;

/**
 * Lookup tables for switching over a download's DownloadStatus (Generating 1, Downloading 2) and AudioLanguage. An entry of zero matches no
 * case.
 */
public abstract class PlaybackEnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] statusMapping = new int[DownloadStatus.values().length];
        // Each entry is skipped when the enum constant is missing at runtime
        try {
            DownloadStatus preparing = DownloadStatus.Generating;
            statusMapping[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            DownloadStatus preparing = DownloadStatus.Downloading;
            statusMapping[2] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$0 = statusMapping;
        // Indexed by ordinal, so ORIGINAL maps to case 1 and CHINESE to case 2. A constant missing
        // at runtime is skipped and stays 0.
        int[] languageMapping = new int[AudioLanguage.values().length];
        try {
            languageMapping[AudioLanguage.ORIGINAL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            languageMapping[AudioLanguage.CHINESE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        $EnumSwitchMapping$1 = languageMapping;
    }
}
