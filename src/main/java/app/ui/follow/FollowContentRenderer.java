/*
 * Composable callback taking a composer and change flags that redraws one followed-podcast item
 * with a fixed follow and click action. Kind 0 uses FollowListItem from the follow list screen;
 * any other kind uses followListItem from the follow screen.
 */
package app.ui.follow;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.alderel.AIPodcast.data.models.PodcastFollow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FollowContentRenderer implements Function2 {
    public final int kind;
    public final int changedFlags;
    public final PodcastFollow follow;
    public final Function0 onClick;

    public FollowContentRenderer(PodcastFollow podcastFollow, Function0 function0, int changedFlags, int kind) {
        this.kind = kind;
        this.follow = podcastFollow;
        this.onClick = function0;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int updateChangedFlags;
        switch (kind) {
            case 0:
                // ORs in bit 1, the bit these files pass to shouldExecute as its second argument,
                // before updateChangedFlags; with stored flags 0 the call becomes
                // updateChangedFlags(1).
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                FollowListScreenKt.FollowListItem(this.follow, this.onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                FollowScreenKt.followListItem(this.follow, this.onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
        }
    }
}
