package app.image.request;

import app.image.request.q;

/**
 * Single-method callback that receives a q result.
 */
public interface ResultListener {
    void onResult(q result);
}
