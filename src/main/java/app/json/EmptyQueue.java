/*
 * A BaseQueue subtype shared through EMPTY; it still has its own deque and count.
 */
package app.json;

public final class EmptyQueue extends BaseQueue {

    public static final EmptyQueue EMPTY = new EmptyQueue();
}
