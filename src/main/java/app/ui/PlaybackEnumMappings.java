package app.ui;

import com.alderel.AIPodcast.data.models.AudioLanguage;

import playback.PlaybackStatus;

/**
 * Lookup tables for switching over PlaybackStatus and AudioLanguage. An entry of zero matches no
 * case.
 */
public abstract class PlaybackEnumMappings {
    public static final int[] $EnumSwitchMapping$0;
    public static final int[] $EnumSwitchMapping$1;

    static {
        int[] statusMapping = new int[PlaybackStatus.values().length];
        // Each entry is skipped when the enum constant is missing at runtime
        try {
            PlaybackStatus preparing = PlaybackStatus.Preparing;
            statusMapping[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            PlaybackStatus preparing = PlaybackStatus.Preparing;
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
