/*
 * Zero-argument callback bound to a TopChartsViewModel whose action is chosen by kind: 0 may
 * reload the charts, while 1 and any other value call loadMore.
 */
package app.ui.topcharts;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class DispatchLambda implements Function0 {
    public final int kind;
    public final TopChartsViewModel owner;


    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                TopChartsViewModel topChartsViewModel = this.owner;
                // Reloading happens only once a chart type is set and the value is non-blank;
                // otherwise the call does nothing but return Unit.
                if (topChartsViewModel.getType() != null && !StringsKt.isBlank(topChartsViewModel.getValue())) {
                    topChartsViewModel.loadCharts(true);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                TopChartsViewModel topChartsViewModel2 = this.owner;
                topChartsViewModel2.loadMore();
                return Unit.INSTANCE;
            }
            // Any kind other than 0 or 1 behaves exactly like 1.
            default: {
                TopChartsViewModel topChartsViewModel3 = this.owner;
                topChartsViewModel3.loadMore();
                return Unit.INSTANCE;
            }
        }
    }

    public DispatchLambda(TopChartsViewModel viewModel, int i) {
        this.kind = i;
        this.owner = viewModel;
    }
}
