/*
 * Holds a set backed by a WeakHashMap, so entries drop out once nothing else refers to them.
 */
package app.gms;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public abstract class ActiveClients {
    public static final Set activeClients = Collections.newSetFromMap(new WeakHashMap());
}
