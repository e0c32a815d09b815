package crypto;

import config.ClientSettings;

/**
 * Immutable pair of the settings and the mode code chosen by PlatformMode.
 */
public final class ConfigHolder {

    public final int mode;

    public final ClientSettings settings;

    public ConfigHolder(ClientSettings settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }
}
