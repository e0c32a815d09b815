/*
 * Callback taking a cause, an okhttp Response and a coroutine context; it closes the response and
 * returns Unit.
 */
package app.errors;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

import okhttp3.Response;

public final class CoroutineErrorHandler implements Function3 {
    public static final CoroutineErrorHandler INSTANCE = new CoroutineErrorHandler();

    @Override
    public final Object invoke(Object cause, Object response, Object context) {
        Throwable throwable = (Throwable) cause;
        Response httpResponse = (Response) response;
        CoroutineContext coroutineContext = (CoroutineContext) context;
        try {
            httpResponse.close();
            return Unit.INSTANCE;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
            return Unit.INSTANCE;
        }
    }
}
