@file:JvmName("PlaybackSliderUtils")

package app.ui

import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val SliderSpacing = 20.dp

/** Diameter of the progress slider's thumb. */
val SliderThumbSize = 16.dp

/**
 * position must lie inside valueRange. With the default 0..1 range, the track receives 1f as its
 * duration.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProgressSlider(
    position: Float,
    onProgressChange: (Float) -> Unit,
    onSeekFinished: () -> Unit,
    modifier: Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    enabled: Boolean = true
) {
    // Thumb and track are drawn by custom composables, whatever the playback state. Transparent tick colours hide ticks, and the inactive track is onSurface at 30%
    // alpha.
    Slider(
        value = position,
        onValueChange = onProgressChange,
        onValueChangeFinished = onSeekFinished,
        valueRange = valueRange,
        enabled = enabled,
        thumb = { sliderState -> SliderThumbContent(
            sliderState, SliderThumbSize, Color(0x14000000), Color.White
        ) },
        track = { sliderState ->
            ProgressSliderContent(
                valueRange,
                position
            )(sliderState)
        },
        modifier = modifier.height(30.dp),
        colors = SliderDefaults.colors(
            // Available params: thumbColor, activeTrackColor, activeTickColor, inactiveTrackColor, inactiveTickColor,
            // disabledThumbColor, disabledActiveTrackColor, disabledActiveTickColor, disabledInactiveTrackColor, disabledInactiveTickColor
            thumbColor = Color.White,
            activeTrackColor = MaterialTheme.colorScheme.onSurface,
            activeTickColor = Color.Transparent,
            inactiveTrackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f),
            inactiveTickColor = Color.Transparent
        )
    )
}
