/*
 * Function2 that StableAsyncImage.render registers with its restart scope. When Compose recomposes
 * that scope it calls invoke, which replays render with the eleven stored values and the given
 * composer.
 */
package app.ui.components;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class StableAsyncImageUpdater implements Function2
{
    public final String url;
    public final String contentDescription;
    public final Modifier modifier;
    public final ContentScale contentScale;
    public final Alignment alignment;
    public final Function1 onState;
    public final Painter placeholder;
    public final Painter errorPainter;
    public final Painter fallbackPainter;
    /**
     * These are the caller's original changed flags, not the bits render derived, so render works
     * out the per-argument bits again on replay.
     */
    public final int changedFlags;
    /**
     * Passed back unchanged so that arguments defaulted in the first call are defaulted again on
     * replay.
     */
    public final int defaultFlags;

    public StableAsyncImageUpdater(String url, String contentDescription, Modifier modifier,
        ContentScale contentScale, Alignment alignment, Function1 onState,
        Painter placeholder, Painter errorPainter, Painter fallbackPainter,
        int changedFlags, int defaultFlags)
    {
        this.url = url;
        this.contentDescription = contentDescription;
        this.modifier = modifier;
        this.contentScale = contentScale;
        this.alignment = alignment;
        this.onState = onState;
        this.placeholder = placeholder;
        this.errorPainter = errorPainter;
        this.fallbackPainter = fallbackPainter;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public final Object invoke(Object composer, Object changed)
    {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Setting the low bit before updateChangedFlags makes render's shouldExecute run the body
        // rather than skip on this replay.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        StableAsyncImage.render(this.url, this.contentDescription, this.modifier, this.contentScale,
            this.alignment, this.onState, this.placeholder, this.errorPainter,
            this.fallbackPainter, composer2, updatedChanged, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
