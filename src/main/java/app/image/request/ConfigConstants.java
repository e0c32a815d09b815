package app.image.request;

import android.graphics.Bitmap;

import app.image.request.d;
import app.image.request.o;

public abstract class ConfigConstants {
    public static final c2.c defaultPlaceholder = new c2.c(n0.a_2.a);
    public static final c2.c defaultError = new c2.c(o0.m.b);
    public static final c2.c nullTarget = new c2.c(null);
    public static final c2.c enabledFlag;
    public static final c2.c nullFlag;
    public static final c2.c cachedFlag;
    public static final c2.c disabledFlag;

    static {
        enabledFlag = new c2.c(Boolean.TRUE);
        nullFlag = new c2.c(null);
        cachedFlag = new c2.c(Boolean.TRUE);
        disabledFlag = new c2.c(Boolean.FALSE);
    }

    /**
     * Stores z under cachedFlag. If s is still a w.i, it is wrapped in a new w.h_2 and written
     * back so later calls reuse it; any other type throws AssertionError.
     */
    public static final void applyOption(d request, boolean z) {
        w.h_2 extrasBuilder;
        Object obj = request.s;
        if (obj instanceof w.h_2) {
            extrasBuilder = (w.h_2) obj;
        } else {
            if (!(obj instanceof w.i)) {
                throw new AssertionError();
            }
            w.i extras = (w.i) obj;
            extrasBuilder = new w.h_2(extras);
            request.s = extrasBuilder;
        }
        extrasBuilder.a.put(cachedFlag, Boolean.valueOf(z));
    }

    /**
     * Casts whatever w.n.e returns for defaultError, so a non-Config value throws
     * ClassCastException.
     */
    public static final Bitmap.Config getBitmapConfig(o options) {
        return (Bitmap.Config) w.n.e(options, defaultError);
    }
}
