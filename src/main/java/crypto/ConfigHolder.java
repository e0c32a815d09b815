/*
 * Immutable pair of an EngineWrapper and the integer mode PlatformMode picks: 0, 1 or 2.
 */
package crypto;

import com.google.crypto.tink.subtle.EngineWrapper;

public final class ConfigHolder {

    public final int mode;

    public final EngineWrapper settings;

    public ConfigHolder(EngineWrapper settings, int mode) {
        this.mode = mode;
        this.settings = settings;
    }
}
