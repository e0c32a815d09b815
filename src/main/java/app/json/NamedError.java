package app.json;

import app.serialization.NamedBaseException;

public final class NamedError extends NamedBaseException {
    /**
     * The message goes straight to NamedBaseException, and no extra state is kept.
     */
    public NamedError(String message) {
        super(message);
    }
}
