package app.coroutines.sync;

import kotlinx.coroutines.sync.Semaphore;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

/**
 * Passes permits (none acquired yet) to the SemaphoreAndMutexImpl constructor and adds no members of its own.
 */
public final class SemaphoreNode extends SemaphoreAndMutexImpl implements Semaphore {
    public SemaphoreNode(int permits) {
        super(permits, 0);
    }
}
