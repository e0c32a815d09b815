package app.gms;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler {
    public final Handler handler;
    
    public static final MainHandler MAIN = new MainHandler(new Handler(Looper.getMainLooper()), Looper.getMainLooper());

    /**
     * The looper is not stored. Only the handler is kept.
     */
    public MainHandler(Handler handler, Looper looper) {
        this.handler = handler;
    }
}
