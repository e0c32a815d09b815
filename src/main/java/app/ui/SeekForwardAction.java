/*
 * Skips playback forward: to the next segment when segment seeking applies, otherwise 15 ahead of
 * the current position, capped at the duration.
 */
package app.ui;

import androidx.compose.runtime.State;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;

import app.playback2.AudioPlayerService;
import app.playback2.SeekDirection;

public final class SeekForwardAction implements Function0 {
    public final boolean useSegments;
    public final List segments;
    public final AudioPlayerService player;
    public final State position;
    public final State duration;

    public SeekForwardAction(boolean z, List list, AudioPlayerService audioPlayerService, State state, State state2) {
        this.useSegments = z;
        this.segments = list;
        this.player = audioPlayerService;
        this.position = state;
        this.duration = state2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Double d = null;
        boolean booleanValue = this.useSegments;
        List list = this.segments;
        AudioPlayerService audioPlayerService = this.player;
        State state = this.position;
        // Segment seeking runs only when useSegments is set and segments is non-empty; a null
        // result from seekToNearest also falls through to the timed skip.
        if (booleanValue && !list.isEmpty()) {
            d = audioPlayerService.seekToNearest(SeekDirection.NEXT, Double.valueOf(((Number) state.getValue()).doubleValue()));
        }
        // No next segment: skip 15 seconds ahead, capped at the duration
        if (d == null) {
            // Example: position 590 with duration 600 seeks to 600, while position 100 seeks to
            // 115. Both states are read at invoke time.
            audioPlayerService.seekTo(RangesKt.coerceAtMost(((Number) state.getValue()).doubleValue() + 15, ((Number) this.duration.getValue()).doubleValue()), true);
        }
        return Unit.INSTANCE;
    }
}
