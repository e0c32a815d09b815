package app.network;

/**
 * Names used when a network request gives no method of its own.
 */
public final class HttpConstants {
    public static final String DEFAULT_METHOD_NAME = "GET";

    private HttpConstants() {
    }
}
