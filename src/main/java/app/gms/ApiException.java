package app.gms;

import com.google.android.gms.common.api.Status;

/**
 * The message has the form "code: message", for example code 7 with message "x" gives "7: x".
 */
public class ApiException extends Exception {
    public final Status status;

    // The constructor that takes the status object
    public ApiException(Status status) {
        // Combine the status code and the message (if it exists) to create the exception message
        super(status.getStatusCode() + ": " + (status.getStatusMessage() != null ? status.getStatusMessage() : ""));

        this.status = status;
    }
}
