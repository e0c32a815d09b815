/*
 * Function1 that takes a page index, builds a PageScrollLambda over pagerState and launches it in
 * scope. invoke returns Unit right after the launch and does not wait for the scroll to finish.
 */
package app.ui.follow;

import androidx.compose.foundation.pager.PagerState;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Callback taking a page index. kind picks which PageScrollLambda variant is built over pagerState,
 * and any kind outside 0 to 2 falls through to variant 3.
 */
public final class PagerPageLauncher implements Function1 {
    public final int kind;
    public final CoroutineScope scope;
    public final PagerState pagerState;

    public PagerPageLauncher(int kind, CoroutineScope scope, PagerState pagerState) {
        this.kind = kind;
        this.scope = scope;
        this.pagerState = pagerState;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be an Integer: null throws NullPointerException on unboxing, and any
        // other type throws ClassCastException.
        int page = ((Integer) obj).intValue();
        PageScrollLambda block;
        switch (this.kind) {
            case 0:
                block = new PageScrollLambda(0, pagerState, page);
                // Launched with an empty extra context and default start, so the block inherits
                // scope's context and is scheduled at once. For example, invoke(3) with kind 1
                // launches PageScrollLambda(1, pagerState, 3).
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                return Unit.INSTANCE;
            case 1:
                block = new PageScrollLambda(1, pagerState, page);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                return Unit.INSTANCE;
            case 2:
                block = new PageScrollLambda(2, pagerState, page);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                return Unit.INSTANCE;
            default:
                block = new PageScrollLambda(3, pagerState, page);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
                return Unit.INSTANCE;
        }
    }
}
