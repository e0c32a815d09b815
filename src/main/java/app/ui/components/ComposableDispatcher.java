/*
 * Function2 in the shape Compose uses for restart scopes: given a Composer, it re-invokes one of
 * ten screen-content composables with the stored content callback. The kind fixed at construction
 * picks the target: 0 to 8 map to one composable each, and any other value, negatives included,
 * goes to ProfileContent. The changed argument the runtime passes in is unboxed and ignored. The
 * stored flags are replayed instead, with the low bit set.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.login.HomeScreenKt;
import app.login.ProfileScreenKt;
import app.network.BodyFactory;
import app.ui.follow.FollowListScreenKt;
import app.ui.follow.FollowScreenKt;
import app.ui.podcast.PodcastSearchComponents;
import app.ui.profile.SettingsScreenKt;
import app.ui.search.PodcastListScreenKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposableDispatcher implements Function2
{
    public final int kind;
    public final Function0 content;
    public final int changed;

    /**
     * Argument order is changed, kind, content, unlike the field order; swapping the two ints
     * would replay the wrong flags and pick the wrong screen.
     */
    public ComposableDispatcher(int changed, int kind, Function0 content)
    {
        this.kind = kind;
        this.content = content;
        this.changed = changed;
    }

    public final Object invoke(Object composer, Object changed)
    {
        int kind = this.kind;
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        switch (kind)
        {
        case 0:
            // Setting the low bit (value 1) before updateChangedFlags marks the call as forced
            // under Compose's changed-flags convention, so the composable runs instead of
            // skipping; every case does the same with the same stored flags.
            BodyFactory.BodyContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 1:
            FollowListScreenKt.FollowListContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 2:
            FollowScreenKt.FollowPrimaryContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 3:
            FollowScreenKt.FollowSecondaryContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 4:
            PodcastSearchComponents.SearchContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 5:
            SettingsScreenKt.SettingsContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 6:
            PodcastListScreenKt.PodcastListContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 7:
            HomeScreenKt.HomePrimaryContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        case 8:
            HomeScreenKt.HomeSecondaryContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        default:
            ProfileScreenKt.ProfileContent(this.content, composer2,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        }
    }
}
