/*
 * Replays one of two composables from stored arguments when Compose restarts its scope. The same
 * generic fields carry different types per branch: leading is a Function2 for the app bar but a
 * Podcast for the follow button, and onBack, colors and insets switch between app-bar types and
 * callbacks. Both branches set bit 0 on changedFlags and pass changedFlags2 unchanged as the
 * trailing int.
 */
package app.ui.components;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.material3.TopAppBarColors;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.alderel.AIPodcast.data.models.Podcast;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// caseId 0 recomposes the navigation top app bar, any other value the podcast quick-follow button;
// the untyped fields hold that composable's arguments.
public final class TopBarOrPodcastContent implements Function2 {

    /**
     * 0 selects the app bar; every other value, not only 1, selects the follow button.
     */
    public final int caseId;
    public final Object leading;
    public final Modifier modifier;
    public final Object trailing;
    /**
     * Typed as kotlin.Function so it can hold either the Function3 the app bar takes or the
     * Function0 the follow button takes.
     */
    public final Function onBack;
    public final Object colors;
    public final Object insets;
    public final int changedFlags;
    /**
     * Second flags word, passed through as is; only changedFlags gets bit 0 set.
     */
    public final int changedFlags2;

    public TopBarOrPodcastContent(Object leading, Modifier modifier, Object trailing, Function onBack, Object colors, Object insets, int changedFlags, int changedFlags2, int caseId) {
        this.caseId = caseId;
        this.leading = leading;
        this.modifier = modifier;
        this.trailing = trailing;
        this.onBack = onBack;
        this.colors = colors;
        this.insets = insets;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.caseId) {
            case 0: {
                Function2 field0Function2 = (Function2) this.leading;
                Function2 field1Function2 = (Function2) this.trailing;
                Function3 function3 = (Function3) this.onBack;
                // If caseId is 0 but the fields were filled for the follow button, these casts
                // throw ClassCastException.
                TopAppBarColors colors = (TopAppBarColors) this.colors;
                WindowInsets field2WindowInsets = (WindowInsets) this.insets;
                Composer composer0 = (Composer) composer;
                ((Integer) changed).intValue();
                int $force = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                NavigationBarComponentsKt.navigationTopAppBar(field0Function2, this.modifier, field1Function2, function3, colors, field2WindowInsets, composer0, $force, this.changedFlags2);
                return Unit.INSTANCE;
            }
            default: {
                Podcast podcast = (Podcast) this.leading;
                FollowButtonStyle followButtonStyle = (FollowButtonStyle) this.trailing;
                Function0 function0 = (Function0) this.onBack;
                Function1 function1 = (Function1) this.colors;
                // In this branch colors and insets both carry Function1 callbacks, whatever their
                // names say.
                Function1 function2 = (Function1) this.insets;
                Composer composer2 = (Composer) composer;
                ((Integer) changed).intValue();
                int $force2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                PodcastQuickFollowButtonKt.PodcastQuickFollowButton(podcast, this.modifier, followButtonStyle, function0, function1, function2, composer2, $force2, this.changedFlags2);
                return Unit.INSTANCE;
            }
        }
    }
}
