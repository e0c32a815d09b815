/*
 * Runs one of two actions based on a flag fixed at construction: open the subscription screen, or
 * drop the current generation run and reset the manager.
 */
package app.ui;

import androidx.navigation.NavHostController;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.playback2.AudioGenerationManager;

import app.ui.screens.FrameCallback;

public final class NavigateOrClearAction implements Function0 {
    /**
     * Final, so every call on one instance takes the same branch.
     */
    public final boolean needsUpgrade;
    public final NavHostController navController;
    public final AudioGenerationManager generationManager;

    public NavigateOrClearAction(boolean z, NavHostController navHostController, AudioGenerationManager audioGenerationManager) {
        this.needsUpgrade = z;
        this.navController = navHostController;
        this.generationManager = audioGenerationManager;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        boolean z = this.needsUpgrade;
        NavHostController navHostController = this.navController;
        AudioGenerationManager audioGenerationManager = this.generationManager;
        // With needsUpgrade set, only navigation happens and the manager is left untouched.
        if (z) {
            // The route carries tier=max as a query argument, and FrameCallback(21) is passed as
            // the second argument of navigate.
            navHostController.navigate("subscription?tier=max", new FrameCallback(21));
        } else {
            // Clearing currentRun and resetting under lock stop other lock holders from seeing a
            // half-reset manager.
            synchronized (audioGenerationManager.lock) {
                audioGenerationManager.setCurrentRun(null);
                audioGenerationManager.resetState();
                Unit unit = Unit.INSTANCE;
            }
        }
        return Unit.INSTANCE;
    }
}
