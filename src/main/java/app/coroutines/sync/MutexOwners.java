package app.coroutines.sync;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;

public abstract class MutexOwners {
    /**
     * Marker object named NO_OWNER.
     */
    public static final Symbol noOwner = new Symbol("NO_OWNER");

    /**
     * Unlocks the mutex without naming an owner.
     */
    public static void clearOwner(Mutex mutex) {
        mutex.unlock(null);
    }
}
