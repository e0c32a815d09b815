package app.errors;

import app.layout.LayoutSpacers;
import app.network2.HttpResponse;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function3;

/**
 * Ignores the cause and context and only closes the response.
 */
public final class CoroutineErrorHandler implements Function3 {
    public static final CoroutineErrorHandler INSTANCE = new CoroutineErrorHandler();

    @Override
    public final Object invoke(Object cause, Object response, Object context) {
        Throwable throwable = (Throwable) cause;
        HttpResponse httpResponse = (HttpResponse) response;
        CoroutineContext coroutineContext = (CoroutineContext) context;
        try {
            LayoutSpacers.closeResponse(httpResponse);
            return Unit.INSTANCE;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception ignored) {
            return Unit.INSTANCE;
        }
    }
}
