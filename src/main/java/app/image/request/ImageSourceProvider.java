/*
 * Single-method interface through which an object exposes its ImageRequest source.
 */
package app.image.request;

public interface ImageSourceProvider {
    ImageRequest getSource();
}
