package app.image.request;

/**
 * Single-method callback that receives an image result.
 */
public interface ResultListener {
    void onResult(ImageSourceProvider result);
}
