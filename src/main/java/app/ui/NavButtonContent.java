/*
 * Draws a Material3 TextButton inside Compose; the variant chooses which click handler code and
 * which fixed button content it uses. Variant 0 passes code 1 to NavStateAction and uses
 * PlaybackButtonContents.navButtonContent. Variant 1 passes code 2 and uses
 * ButtonIconRegistry.firstButtonContent, and any other variant passes code 3 and uses
 * secondButtonContent. Each branch skips its work when the composer reports nothing changed. It
 * also keeps the click handler in a remembered slot across recompositions, building a new one only
 * when the controller instance differs.
 */
package app.ui;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.navigation.NavHostController;

import app.ui.profile.ButtonIconRegistry;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Renders a TextButton whose click action works on the nav controller and the held state.
public final class NavButtonContent implements Function2 {
    /**
     * Chosen at construction and fixed for the object's lifetime; 0 and 1 have their own branches
     * and every other value falls to the default branch.
     */
    public final int variant;
    public final NavHostController navHostController;
    public final MutableState mutableState;

    public NavButtonContent(NavHostController navHostController, MutableState mutableState, int i) {
        this.variant = i;
        this.navHostController = navHostController;
        this.mutableState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObj, Object changedObj) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                // The low two bits of changed equal to 2 signal unchanged inputs; for example
                // changed = 6 gives 6 & 3 = 2, so false is passed and the composer may skip the
                // body.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(2113909300, changed, -1, "com.example.AIPodcast.ui.playback.PlaybackScreenBody.<anonymous>.<anonymous>.<anonymous> (PlaybackScreen.kt:1740)");
                    }
                    NavHostController controller = this.navHostController;
                    // The check must run on every pass so the composer records the current
                    // controller and can compare against it next time.
                    boolean controllerChanged = composer.changedInstance(controller);
                    Object onClick = composer.rememberedValue();
                    // The handler is rebuilt when the controller instance is new or nothing is
                    // stored yet (the Empty marker on first composition); a changed mutableState
                    // alone does not rebuild it.
                    if (controllerChanged || onClick == Composer.Companion.getEmpty()) {
                        // The third argument selects NavStateAction's behaviour; this branch
                        // passes 1, the next passes 2 and the default passes 3.
                        onClick = new NavStateAction(controller, this.mutableState, 1);
                        composer.updateRememberedValue(onClick);
                    }
                    // Only the click handler and the content lambda are supplied; the other
                    // positions are null or false and are governed by the two trailing flag ints.
                    ButtonKt.TextButton((Function0) onClick, null, false, null, null, null, null, null, null, (Function3) PlaybackButtonContents.navButtonContent, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Leaves the previously emitted button in place instead of rebuilding it.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            // Same shape as branch 0, differing only in the NavStateAction code and the content
            // lambda.
            case 1: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1605705091, changed, -1, "com.example.AIPodcast.ui.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:238)");
                    }
                    NavHostController controller = this.navHostController;
                    boolean controllerChanged = composer.changedInstance(controller);
                    Object onClick = composer.rememberedValue();
                    if (controllerChanged || onClick == Composer.Companion.getEmpty()) {
                        onClick = new NavStateAction(controller, this.mutableState, 2);
                        composer.updateRememberedValue(onClick);
                    }
                    ButtonKt.TextButton((Function0) onClick, null, false, null, null, null, null, null, null, (Function3) ButtonIconRegistry.firstButtonContent, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }

            // Reached for every variant other than 0 and 1.
            default: {
                Composer composer = (Composer) composerObj;
                int changed = ((Number) changedObj).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(230137756, changed, -1, "com.example.AIPodcast.ui.profile.SettingsScreen.<anonymous> (SettingsScreen.kt:260)");
                    }
                    NavHostController controller = this.navHostController;
                    boolean controllerChanged = composer.changedInstance(controller);
                    Object onClick = composer.rememberedValue();
                    if (controllerChanged || onClick == Composer.Companion.getEmpty()) {
                        onClick = new NavStateAction(controller, this.mutableState, 3);
                        composer.updateRememberedValue(onClick);
                    }
                    ButtonKt.TextButton((Function0) onClick, null, false, null, null, null, null, null, null, (Function3) ButtonIconRegistry.secondButtonContent, composer, 805306368, 510);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
