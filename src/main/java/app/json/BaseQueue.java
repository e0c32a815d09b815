/*
 * Base type holding a Kotlin ArrayDeque and a mutable integer count.
 */
package app.json;

import kotlin.collections.ArrayDeque;

public abstract class BaseQueue {

    public final ArrayDeque items = new ArrayDeque();

    public int count;

}
