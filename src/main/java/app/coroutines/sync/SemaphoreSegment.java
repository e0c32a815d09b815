package app.coroutines.sync;

import f4.u;
import f4.w_2;

import java.util.concurrent.atomic.AtomicReferenceArray;

import kotlin.coroutines.CoroutineContext;

/**
 * Holds segmentSize slots, and g reports the same constant, so the two always agree.
 */
public final class SemaphoreSegment extends u {
    public final AtomicReferenceArray slots;

    public SemaphoreSegment(long id, SemaphoreSegment prev, int i) {
        super(id, prev, i);
        this.slots = new AtomicReferenceArray<>(SemaphoreConstants.segmentSize);
    }

    @Override
    public final int g() {
        return SemaphoreConstants.segmentSize;
    }

    @Override
    public final void h(int i, CoroutineContext coroutineContext) {
        w_2 cancelled = SemaphoreConstants.cancelled;
        // The slot is marked cancelled before i() runs, so i() already sees the new value.
        this.slots.set(i, cancelled);
        i();
    }

    @Override
    public final String toString() {
        return "SemaphoreSegment[id=" + this.c + ", hashCode=" + hashCode() + ']';
    }
}
