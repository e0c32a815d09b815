package app.gms;

import android.os.Looper;

import app.gms.common.ClientSettings;

public final class MainHandler {
    public final ClientSettings handler;
    
    public static final MainHandler MAIN = new MainHandler(new ClientSettings(24), Looper.getMainLooper());

    /**
     * The looper is not stored. Only the settings are kept.
     */
    public MainHandler(ClientSettings handler, Looper looper) {
        this.handler = handler;
    }
}
