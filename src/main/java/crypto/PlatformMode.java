/*
 * Builds one PlatformMode per EngineWrapper engine type at class load. Each wraps a ConfigHolder
 * whose mode is fixed by runtime checks in the constructor, and only the message-digest instance
 * is published, through it.
 */
package crypto;

import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.subtle.EngineWrapper;

public final class PlatformMode {
    public static final PlatformMode it;
    public final ConfigHolder strategy;

    static {
        new PlatformMode(new EngineWrapper.TCipher());
        new PlatformMode(new EngineWrapper.TMac());
        new PlatformMode(new EngineWrapper.TSignature());
        it = new PlatformMode(new EngineWrapper.TMessageDigest());
        new PlatformMode(new EngineWrapper.TKeyAgreement());
        new PlatformMode(new EngineWrapper.TKeyPairGenerator());
        new PlatformMode(new EngineWrapper.TKeyFactory());
    }

    /**
     * 受限模式为 2，Android 运行时为 0，其他为 1。
     */
    public PlatformMode(EngineWrapper clientSettings) {
        ConfigHolder configHolder;
        // The FIPS-only check runs first, so mode 2 wins even on the Android runtime. The vendor
        // string is compared exactly, so any other or missing java.vendor value yields 1.
        boolean restricted = TinkFipsUtil.useOnlyFips();
        String property = "The Android Project";
        if (restricted) {
            configHolder = new ConfigHolder(clientSettings, 2);
        } else if (property.equals(System.getProperty("java.vendor"))) {
            configHolder = new ConfigHolder(clientSettings, 0);
        } else {
            configHolder = new ConfigHolder(clientSettings, 1);
        }
        this.strategy = configHolder;
    }
}
