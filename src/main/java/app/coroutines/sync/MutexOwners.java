package app.coroutines.sync;

import f4.w_2;

import app.coroutines.sync.a_2;
import app.coroutines.sync.c;

public abstract class MutexOwners {
    /**
     * Marker object named NO_OWNER.
     */
    public static final w_2 noOwner = new w_2("NO_OWNER", 0);

    /**
     * Calls g(null); a mutex that is not a c throws ClassCastException.
     */
    public static void clearOwner(a_2 mutex) {
        ((c) mutex).g(null);
    }
}
