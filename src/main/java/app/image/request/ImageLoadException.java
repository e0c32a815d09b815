/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package app.image.request;

public final class ImageLoadException extends RuntimeException {
    public ImageLoadException(String str) {
        super(str);
    }
}
