package app.ui.follow;

import androidx.compose.foundation.pager.PagerState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback taking a page index. kind picks which ActionLambdas variant is built over pagerState,
 * and any kind outside 0 to 2 falls through to variant 3.
 */
public final class PagerPageLauncher implements Function1 {
    public final int kind;
    public final a4.i0 scope;
    public final PagerState pagerState;

    public PagerPageLauncher(int kind, a4.i0 scope, PagerState pagerState) {
        this.kind = kind;
        this.scope = scope;
        this.pagerState = pagerState;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Integer argument throws ClassCastException, and null throws NullPointerException.
        int page = ((Integer) obj).intValue();
        ActionLambdas block;
        switch (this.kind) {
            case 0:
                block = new ActionLambdas(pagerState, page, null, 0);
                // Every branch hands its block to scope with the same arguments; only the variant
                // number differs.
                a4.m0_2.m(this.scope, null, null, block, 3);
                return Unit.INSTANCE;
            case 1:
                block = new ActionLambdas(pagerState, page, null, 1);
                a4.m0_2.m(this.scope, null, null, block, 3);
                return Unit.INSTANCE;
            case 2:
                block = new ActionLambdas(pagerState, page, null, 2);
                a4.m0_2.m(this.scope, null, null, block, 3);
                return Unit.INSTANCE;
            default:
                block = new ActionLambdas(pagerState, page, null, 3);
                a4.m0_2.m(this.scope, null, null, block, 3);
                return Unit.INSTANCE;
        }
    }
}
