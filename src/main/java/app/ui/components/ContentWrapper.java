/*
 * Restart-style Function2 that re-runs one of two padded composables: PaddedContent with a child
 * Function2, or PlaylistContent with a PlaylistWithEpisodes. Each constructor fixes kind to match
 * the type it stores in content, and invoke casts content back according to kind. The runtime's
 * changed argument is ignored, and the stored flags are replayed with the low bit set.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.profile.SavedFavoritesScreens;

import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ContentWrapper implements Function2
{
    public final int kind;
    public final float padding;
    /**
     * Typed as Object because it holds either the child lambda or the playlist; the kind set
     * beside it decides the cast, so the two must always be assigned together.
     */
    public final Object content;
    public final int changed;

    public ContentWrapper(float padding, Function2 content, int changed)
    {
        this.kind = 0;
        this.padding = padding;
        this.content = content;
        this.changed = changed;
    }

    /**
     * Puts content before padding, unlike the other constructor; overload resolution picks a
     * constructor by the content argument's type.
     */
    public ContentWrapper(PlaylistWithEpisodes content, float padding, int changed)
    {
        this.kind = 1;
        this.content = content;
        this.padding = padding;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed)
    {
        switch (this.kind)
        {
        case 0:
            OfflineDownloadsScreenUpdate.PaddedContent(padding,
                (Function2) this.content, (Composer) composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        default:
            SavedFavoritesScreens.PlaylistContent((PlaylistWithEpisodes) this.content,
                padding, (Composer) composer,
                RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
            return Unit.INSTANCE;
        }
    }
}
