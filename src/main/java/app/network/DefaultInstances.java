/*
 * Interface constant holding one shared HttpErrorCodes instance, created when the interface is
 * initialized.
 */
package app.network;

import app.coroutine.HttpErrorCodes;

public interface DefaultInstances {

    static final HttpErrorCodes DEFAULT_HOLDER = new HttpErrorCodes();
}
