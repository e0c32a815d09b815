package app.core2

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints

/**
 * A MeasurePolicy that takes the minimum width and height allowed by the constraints
 * and places nothing.
 */
internal object MinSizeMeasurePolicy : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Measurables are never measured or placed; with minimum constraints of 0 by 0 the node
        // takes no space.
        return layout(constraints.minWidth, constraints.minHeight) { }
    }
}
