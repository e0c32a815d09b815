/*
 * Function0 over SharedPreferences for the skip_generation_confirmation flag. Mode 0 reads the
 * flag as a Boolean, defaulting to false, and any other mode sets it to true and returns Unit.
 */
package app.ui.components;

import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SkipConfirmationAction implements Function0
{
    public final int mode;
    public final SharedPreferences preferences;

    public SkipConfirmationAction(SharedPreferences preferences,
        int mode)
    {
        this.mode = mode;
        this.preferences = preferences;
    }

    public final Object invoke()
    {
        switch (this.mode)
        {
        case 0:
            return Boolean.valueOf(
                this.preferences.getBoolean(
                    "skip_generation_confirmation", false));
        default:
            SharedPreferences preferences = this.preferences;
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a later mode-0 read returns true immediately.
            preferences.edit().putBoolean("skip_generation_confirmation", true).apply();
            return Unit.INSTANCE;
        }
    }
}
