package app.ui.components

import android.graphics.Paint
import android.graphics.RectF
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp

// Draws a filled rounded card with a native shadow layer behind the content.
fun CardShadowDrawer(fillColor: Color, shadowColor: Color): DrawScope.() -> Unit = {
    val cornerRadius = 18.dp.toPx()
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor.toArgb()
        // This paint's filled round rect casts the shadow, shifted down by CardShadowOffsetY and
        // not sideways, so the shadow follows the 18dp corners.
        setShadowLayer(
            CardShadowRadius.toPx(),
            0f,
            CardShadowOffsetY.toPx(),
            shadowColor.toArgb()
        )
    }
    drawIntoCanvas { canvas ->
        canvas.nativeCanvas.drawRoundRect(
            RectF(0f, 0f, size.width, size.height),
            cornerRadius,
            cornerRadius,
            paint
        )
    }
}

// The blur radius and the downward offset of the card's shadow.
val CardShadowRadius = 12.dp
val CardShadowOffsetY = 4.dp
