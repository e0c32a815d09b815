package app.coroutines.sync;

import f4.g_2;
import f4.w_2;

public abstract class SemaphoreConstants {
    public static final int maxSpinCycles = g_2.j(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    /**
     * Marker objects written into segment slots; SemaphoreSegment.h writes cancelled.
     */
    public static final w_2 permit = new w_2("PERMIT", 0);
    public static final w_2 taken = new w_2("TAKEN", 0);
    public static final w_2 broken = new w_2("BROKEN", 0);
    public static final w_2 cancelled = new w_2("CANCELLED", 0);
    /**
     * This also fixes the slot count of every SemaphoreSegment.
     */
    public static final int segmentSize = g_2.j(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
