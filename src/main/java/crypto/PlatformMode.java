package crypto;

import config.ClientSettings;
import security.RestrictedMode;

public final class PlatformMode {
    public static final PlatformMode it;
    public final ConfigHolder strategy;

    static {
        new PlatformMode(new ClientSettings(16));
        new PlatformMode(new ClientSettings(20));
        new PlatformMode(new ClientSettings(22));
        it = new PlatformMode(new ClientSettings(21));
        new PlatformMode(new ClientSettings(17));
        new PlatformMode(new ClientSettings(19));
        new PlatformMode(new ClientSettings(18));
    }

    /**
     * 受限模式为 2，Android 运行时为 0，其他为 1。
     */
    public PlatformMode(ClientSettings clientSettings) {
        ConfigHolder configHolder;
        // Restricted mode takes priority over the vendor check. A missing java.vendor property
        // compares unequal and gives mode 1.
        boolean restricted = RestrictedMode.enabled.get();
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
