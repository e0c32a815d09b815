/*
 * Reads scroll facts from a LazyListState whenever it is invoked. Kind 0 reports whether a scroll
 * is in progress, kind 1 reports the total item count, and any other kind reports whether the list
 * is near its end.
 */
package app.ui;

import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListLayoutInfo;
import androidx.compose.foundation.lazy.LazyListState;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class FirstVisibleItemIndexLambda implements Function0 {
    public final int kind;
    public final LazyListState listState;

    public FirstVisibleItemIndexLambda(LazyListState listState, int kind) {
        this.kind = kind;
        this.listState = listState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(this.listState.isScrollInProgress());
            case 1:
                return Integer.valueOf(this.listState.getLayoutInfo().getTotalItemsCount());
            default:
                // True once the last visible item is within the final three items of the list.
                LazyListLayoutInfo layoutInfo = this.listState.getLayoutInfo();
                int totalItemsCount = layoutInfo.getTotalItemsCount();
                LazyListItemInfo lastVisible = CollectionsKt.lastOrNull(layoutInfo.getVisibleItemsInfo());
                // With 10 items and a last visible index of 7, 7 + 1 = 8 exceeds 10 - 3 = 7, so
                // the result is true; at index 6 the sum is 7, so it is false. With no visible
                // items the index counts as 0, and an empty list always yields false.
                return Boolean.valueOf(totalItemsCount > 0 && (lastVisible != null ? lastVisible.getIndex() : 0) + 1 > totalItemsCount - 3);
        }
    }
}
