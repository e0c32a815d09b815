/*
 * An ApiException subtype that adds nothing beyond the Status it is given.
 */
package app.gms;

import com.google.android.gms.common.api.Status;

public final class StatusException extends ApiException {
    public StatusException(Status status) {
        super(status);
    }
}
