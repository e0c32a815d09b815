/*
 * Restores the status bar when the surrounding disposable effect ends: it puts back a color and,
 * if one was recorded, the light-icon setting.
 */
package app.ui;

import android.view.Window;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.core.view.WindowInsetsControllerCompat;

public final class StatusBarEffect2 implements DisposableEffectResult {
    public final Integer originalColor;
    public final WindowInsetsControllerCompat insetsController;
    public final long restoreColor;
    public final Boolean lightStatusBars;
    public final Window window;

    public StatusBarEffect2(Window window, Integer originalColor, long restoreColor, Boolean lightStatusBars, WindowInsetsControllerCompat insetsController) {
        this.window = window;
        this.originalColor = originalColor;
        this.restoreColor = restoreColor;
        this.lightStatusBars = lightStatusBars;
        this.insetsController = insetsController;
    }

    @Override
    public final void dispose() {
        if (window != null) {
            // A saved originalColor wins; only when it is null is restoreColor, a packed Compose
            // color long, converted to an ARGB int. A null window skips this step, but the
            // appearance restore below still runs.
            window.setStatusBarColor(originalColor != null ? originalColor.intValue() : app.ui.components.JavaComposables.toArgb(restoreColor));
        }
        Boolean light = this.lightStatusBars;
        // The light-icon setting is reapplied only when both the saved flag and the controller are
        // non-null.
        if (light != null) {
            boolean lightValue = light;
            WindowInsetsControllerCompat controller = this.insetsController;
            if (controller != null) {
                controller.setAppearanceLightStatusBars(lightValue);
            }
        }
    }
}
