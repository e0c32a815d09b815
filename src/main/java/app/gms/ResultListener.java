/*
 * Single-method listener that is handed a ResultCallback.
 */
package app.gms;

import com.google.android.gms.common.api.ResultCallback;

public interface ResultListener {
    void onResult(ResultCallback result);
}
