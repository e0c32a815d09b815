@file:JvmName("JavaComposables")

package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// Compose calls that Java can't name: their JVM names are mangled for Dp and Color parameters.
// Sizes are in dp, colours are packed Color values.

fun size(modifier: Modifier, sizeDp: Float): Modifier = modifier.size(sizeDp.dp)

fun padding(modifier: Modifier, allDp: Float): Modifier = modifier.padding(allDp.dp)

fun roundedCornerShape(radiusDp: Float): RoundedCornerShape = RoundedCornerShape(radiusDp.dp)

fun surfaceContainerHigh(scheme: ColorScheme): Long = scheme.surfaceContainerHigh.value.toLong()

fun onSurfaceVariant(scheme: ColorScheme): Long = scheme.onSurfaceVariant.value.toLong()

fun primary(scheme: ColorScheme): Long = scheme.primary.value.toLong()

fun background(scheme: ColorScheme): Long = scheme.background.value.toLong()

fun white(): Long = Color.White.value.toLong()

fun luminance(color: Long): Float = Color(color.toULong()).luminance()

@Composable
fun onSurfaceColor(): Long = MaterialTheme.colorScheme.onSurface.value.toLong()

/** An icon in the current content colour. */
@Composable
fun icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier) {
    Icon(imageVector, contentDescription, modifier)
}

@Composable
fun icon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier, tint: Long) {
    Icon(imageVector, contentDescription, modifier, Color(tint.toULong()))
}

@Composable
fun progressSpinner(modifier: Modifier, strokeWidthDp: Float) {
    CircularProgressIndicator(modifier, strokeWidth = strokeWidthDp.dp)
}

/** The packed value of a boxed [Color], e.g. one read from a State. */
fun colorValue(color: Any): Long = (color as Color).value.toLong()
