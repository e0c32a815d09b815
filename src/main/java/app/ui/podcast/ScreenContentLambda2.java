/*
 * Composable body shared by two slots. Kind 0 is the search input field's trailing slot and shows
 * a clear button only when label is non-empty. Any other kind draws a saved playlist's top app
 * bar, with label as its title and onClick passed into a second slot lambda. Both branches check
 * the change flags first and skip their group when the composer allows it.
 */
package app.ui.podcast;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsetsKt;
import androidx.compose.material3.IconButtonKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.material3.TopAppBarColors;
import androidx.compose.material3.TopAppBarDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.ui.components.ContentLambda;
import app.ui.components.NavigationBarComponentsKt;
import app.ui.components.ScreenSlotLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda2 implements Function2 {
    // Selects which composable body invoke() runs.
    public final int kind;
    public final String label;
    public final Function0 onClick;

    public ScreenContentLambda2(String label, Function0 onClick, int kind) {
        this.kind = kind;
        this.label = label;
        this.onClick = onClick;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Read before the switch because both branches use it: as the search text in kind 0 and as
        // the bar title otherwise.
        String text = this.label;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerObj;
                int changed = ((Integer) changedObj).intValue();
                // Runs unless the low two bits equal 2 (unchanged, not forced).
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1458310527, changed, -1, "com.example.AIPodcast.ui.podcast.SearchInputField.<anonymous> (PodcastEpisodeSearchScreen.kt:166)");
                    }
                    // The clear button is only shown when there is text.
                    if (text.length() > 0) {
                        composer.startReplaceGroup(934758528);
                        // The static searchTrailingLambda from SearchFieldLambdas supplies the
                        // button's content; onClick fires when the button is pressed.
                        IconButtonKt.IconButton(this.onClick, null, false, null, null, (Function2) SearchFieldLambdas.searchTrailingLambda, composer, 196608, 30);
                        composer.endReplaceGroup();
                    } else {
                        // The empty branch still opens its own keyed group, so remembered state
                        // does not shift when text appears or disappears.
                        composer.startReplaceGroup(935099683);
                        composer.endReplaceGroup();
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer barComposer = (Composer) composerObj;
                int barChanged = ((Integer) changedObj).intValue();
                if (barComposer.shouldExecute((barChanged & 3) != 2, barChanged & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-287057877, barChanged, -1, "com.example.AIPodcast.ui.profile.SavedPlaylistDetailScreen.<anonymous> (SavedFavoritesScreens.kt:726)");
                    }
                    // The container color comes from the current MaterialTheme surface color, read
                    // through the composer, so a theme change recomposes this bar.
                    TopAppBarColors colors = TopAppBarDefaults.INSTANCE.topAppBarColors_zjMxDiM(MaterialTheme.INSTANCE.getColorScheme(barComposer, MaterialTheme.$stable).getSurface_0d7_KjU(), 0L, 0L, 0L, 0L, barComposer, TopAppBarDefaults.$stable << 15, 30);
                    // All-zero insets, so the bar adds no padding for system bars.
                    WindowInsets insets = WindowInsetsKt.WindowInsets(0, 0, 0, 0);
                    // The title and slot lambdas go through rememberComposableLambda with tracking
                    // on, so the same instances are kept across recompositions and updated with
                    // the new captured text and onClick.
                    NavigationBarComponentsKt.navigationTopAppBar(ComposableLambdaKt.rememberComposableLambda(2078101811, true, new ContentLambda(text, 6), barComposer, 54), null, ComposableLambdaKt.rememberComposableLambda(1378035441, true, new ScreenSlotLambda(this.onClick, 16), barComposer, 54), null, colors, insets, barComposer, 390, 10);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    barComposer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
