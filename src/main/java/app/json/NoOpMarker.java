/*
 * An empty class whose one declared member is the shared EMPTY instance.
 */
package app.json;

public final class NoOpMarker {

    public static final NoOpMarker EMPTY = new NoOpMarker();
}
