package app.gms;

import app.gms.common.ResultCallback;

/**
 * Single-method callback that receives a ResultCallback when a result is ready.
 */
public interface ResultListener {
    void onResult(ResultCallback result);
}
