package app.coroutines.sync;

import app.coroutines.sync.e_2;
import app.coroutines.sync.h_2;

/**
 * Passes permits to the h_2 constructor and adds no members of its own.
 */
public final class SemaphoreNode extends h_2 implements e_2 {
    public SemaphoreNode(int permits) {
        super(permits);
    }
}
