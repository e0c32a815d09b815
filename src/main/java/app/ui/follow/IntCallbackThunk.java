/*
 * Zero-argument function that calls callback with pageIndex boxed as an Integer and returns Unit.
 */
package app.ui.follow;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntCallbackThunk implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final int pageIndex;

    public IntCallbackThunk(int pageIndex, int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
        this.pageIndex = pageIndex;
    }

    @Override
    public final Object invoke() {
        int arg = this.pageIndex;
        // Every branch makes the same call, so any kind value, including values outside 0 and 1,
        // gives the same result.
        switch (this.kind) {
            case 0:
                this.callback.invoke(Integer.valueOf(arg));
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(Integer.valueOf(arg));
                return Unit.INSTANCE;
            default:
                this.callback.invoke(Integer.valueOf(arg));
                return Unit.INSTANCE;
        }
    }
}
