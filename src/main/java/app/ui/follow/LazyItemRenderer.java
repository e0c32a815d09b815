/*
 * Item-content lambda for lazy lists and grids. Given a scope, an item index, the composer and
 * change flags, it draws the item at that index from the captured list. Kind 0 draws a followed
 * podcast with FollowListItem and kind 1 with followListItem, both in a grid and with a click
 * action that passes the follow to the captured callback. Any other kind draws a playlist row in a
 * plain lazy list, using the captured state as the set of selected list ids.
 */
package app.ui.follow;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import app.playlist.PlaylistSelectorScreenKt;
import app.ui.SegmentActionLambda;

import com.alderel.AIPodcast.data.models.Playlist;
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes;
import com.alderel.AIPodcast.data.models.PodcastFollow;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class LazyItemRenderer implements Function4 {
    public final int kind;
    /**
     * A Function1 for kinds 0 and 1, and a MutableState holding a Set for any other kind; a value
     * of the wrong type fails the cast in invoke.
     */
    public final Object captured;
    /**
     * Read at the index passed to invoke, so it must hold at least index + 1 elements. Elements
     * are PodcastFollow for kinds 0 and 1 and PlaylistWithEpisodes otherwise.
     */
    public final List items;

    public LazyItemRenderer(List list, Object obj, int i) {
        this.kind = i;
        this.items = list;
        this.captured = obj;
    }

    @Override
    public final Object invoke(Object scopeArg, Object indexArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                LazyGridItemScope scope = (LazyGridItemScope) scopeArg;
                int index = ((Number) indexArg).intValue();
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                Function1 onFollowClick = (Function1) this.captured;
                int dirty;
                // When the caller has not reported the scope's status (bits 2 and 4 both clear),
                // the scope is compared now: 4 means changed, 2 means the same.
                if ((changed & 6) == 0) {
                    dirty = (composer.changed(scope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                // The index is checked the same way in bits 16 and 32; with changed = 0, an
                // unchanged scope and an unchanged index, dirty becomes 2 | 16 = 18.
                if ((changed & 48) == 0) {
                    dirty |= composer.changed(index) ? 32 : 16;
                }
                // dirty & 0x93 equals 146 only when bits 2, 16 and 128 are set and bit 1 is clear;
                // the 18 from above gives 18, so the first argument is true.
                if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1117249557, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)");
                    }
                    // An index past the end of the list throws from List.get.
                    PodcastFollow follow = (PodcastFollow) this.items.get(index);
                    composer.startReplaceGroup(-971427695);
                    // Uses | rather than || so both changed calls always run; each reads and
                    // updates its own remembered slot, so skipping one would shift the slots that
                    // follow.
                    boolean invalid = composer.changed(onFollowClick) | composer.changed(follow);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        // The action is recreated only when the callback or the follow differs by
                        // equality from the last pass.
                        remembered = new FollowCallbackAction(onFollowClick, follow, 0);
                        composer.updateRememberedValue(remembered);
                    }
                    FollowListScreenKt.FollowListItem(follow, (Function0) remembered, composer, 0);
                    composer.endReplaceGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            case 1: {
                LazyGridItemScope scope = (LazyGridItemScope) scopeArg;
                int index = ((Number) indexArg).intValue();
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                Function1 onFollowClick = (Function1) this.captured;
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (composer.changed(scope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 48) == 0) {
                    dirty |= composer.changed(index) ? 32 : 16;
                }
                if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1117249557, dirty, -1, "androidx.compose.foundation.lazy.grid.items.<anonymous> (LazyGridDsl.kt:539)");
                    }
                    PodcastFollow follow = (PodcastFollow) this.items.get(index);
                    // A group key different from kind 0 keeps the slots of the two grid variants
                    // apart.
                    composer.startReplaceGroup(-729234494);
                    boolean invalid = composer.changed(onFollowClick) | composer.changed(follow);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new FollowCallbackAction(onFollowClick, follow, 1);
                        composer.updateRememberedValue(remembered);
                    }
                    FollowScreenKt.followListItem(follow, (Function0) remembered, composer, 0);
                    composer.endReplaceGroup();
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                LazyItemScope scope = (LazyItemScope) scopeArg;
                int index = ((Number) indexArg).intValue();
                Composer composer = (Composer) composerArg;
                int changed = ((Number) changedArg).intValue();
                // The same state object is read for the selection check and passed on to
                // SegmentActionLambda along with the item.
                State selectedIds = (MutableState) this.captured;
                int dirty;
                if ((changed & 6) == 0) {
                    dirty = (composer.changed(scope) ? 4 : 2) | changed;
                } else {
                    dirty = changed;
                }
                if ((changed & 48) == 0) {
                    dirty |= composer.changed(index) ? 32 : 16;
                }
                if (composer.shouldExecute((dirty & 0x93) != 146, dirty & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(802480018, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)");
                    }
                    PlaylistWithEpisodes item = (PlaylistWithEpisodes) this.items.get(index);
                    composer.startReplaceGroup(-5500463);
                    Playlist list = item.getList();
                    int episodeCount = item.getEpisodes().size();
                    // Selected when the set currently held by the state contains this playlist's
                    // list id; reading the state during composition ties the row to later changes
                    // of that set.
                    boolean selected = ((Set) selectedIds.getValue()).contains(item.getList().getListId());
                    // Only the item instance is checked, so the captured state object plays no
                    // part in deciding whether the action is rebuilt.
                    boolean invalid = composer.changedInstance(item);
                    Object remembered = composer.rememberedValue();
                    if (invalid || remembered == Composer.Companion.getEmpty()) {
                        remembered = new SegmentActionLambda(1, selectedIds, item);
                        composer.updateRememberedValue(remembered);
                    }
                    PlaylistSelectorScreenKt.playlistRow(list, episodeCount, selected, (Function0) remembered, composer, 0);
                    composer.endReplaceGroup();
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
