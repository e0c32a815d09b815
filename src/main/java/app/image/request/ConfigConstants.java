/*
 * Defines shared coil3 Extras.Key constants, each created with its default value, plus two
 * helpers. applyOption writes a Boolean into a request builder's extras under cachedFlag, and
 * getBitmapConfig reads the value held for defaultError back out of Options.
 */
package app.image.request;

import android.graphics.Bitmap;

import coil3.Extras;
import coil3.ExtrasKt;
import coil3.request.ImageRequest;
import coil3.request.ImageRequests_androidKt;
import coil3.request.Options;
import coil3.transition.Transition;

public abstract class ConfigConstants {
    public static final Extras.Key defaultPlaceholder = new Extras.Key(Transition.Factory.NONE);
    /**
     * Its default is the default of the library's bitmap-config key, which is what getBitmapConfig
     * returns when no value has been set.
     */
    public static final Extras.Key defaultError = new Extras.Key(ImageRequests_androidKt.getBitmapConfig(Extras.Key.Companion).getDefault());
    public static final Extras.Key nullTarget = new Extras.Key(null);
    public static final Extras.Key enabledFlag;
    public static final Extras.Key nullFlag;
    public static final Extras.Key cachedFlag;
    public static final Extras.Key disabledFlag;

    static {
        // enabledFlag and cachedFlag both default to TRUE but are separate Key instances.
        enabledFlag = new Extras.Key(Boolean.TRUE);
        nullFlag = new Extras.Key(null);
        cachedFlag = new Extras.Key(Boolean.TRUE);
        disabledFlag = new Extras.Key(Boolean.FALSE);
    }

    /**
     * Stores z under cachedFlag in the builder's extras.
     */
    public static final void applyOption(ImageRequest.Builder request, boolean z) {
        Extras.Builder extrasBuilder = request.getExtras();
        extrasBuilder.set(cachedFlag, Boolean.valueOf(z));
    }

    /**
     * Casts whatever the options hold for defaultError, so a non-Config value throws
     * ClassCastException.
     */
    public static final Bitmap.Config getBitmapConfig(Options options) {
        return (Bitmap.Config) ExtrasKt.getExtra(options, defaultError);
    }
}
