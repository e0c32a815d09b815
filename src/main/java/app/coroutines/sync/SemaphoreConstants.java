/*
 * Holds the tuning sizes and slot marker symbols used by SemaphoreSegment; both sizes are read
 * from system properties with the range 1 to Integer.MAX_VALUE.
 */
package app.coroutines.sync;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.SystemPropsKt;

public abstract class SemaphoreConstants {
    /**
     * Defaults to 100 when kotlinx.coroutines.semaphore.maxSpinCycles is not set.
     */
    public static final int maxSpinCycles = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.maxSpinCycles", 100, 1, Integer.MAX_VALUE);
    /**
     * Marker objects written into segment slots; SemaphoreSegment.onCancellation writes cancelled.
     */
    public static final Symbol permit = new Symbol("PERMIT");
    public static final Symbol taken = new Symbol("TAKEN");
    public static final Symbol broken = new Symbol("BROKEN");
    public static final Symbol cancelled = new Symbol("CANCELLED");
    /**
     * Defaults to 16; SemaphoreSegment uses it both for its slot array length and for
     * getNumberOfSlots.
     */
    public static final int segmentSize = SystemPropsKt.systemProp("kotlinx.coroutines.semaphore.segmentSize", 16, 1, Integer.MAX_VALUE);
}
