package app.json;

import kotlinx.serialization.SerializationException;

public final class NamedError extends SerializationException {
    /**
     * The message goes straight to SerializationException, and no extra state is kept.
     */
    public NamedError(String message) {
        super(message);
    }
}
