package app.ui

import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val SliderSpacing = 20.dp

/**
 * position must lie inside valueRange. With the default 0..1 range, the track receives 1f as its
 * duration.
 */
@Composable
fun ProgressSlider(
    position: Float,
    onProgressChange: (Float) -> Unit,
    onSeekFinished: () -> Unit,
    modifier: Modifier,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    enabled: Boolean = true
) {
    // Thumb and track are drawn by custom composables with fixed play flags, whatever the playback
    // state. Transparent tick colours hide ticks, and the inactive track is onSurface at 30%
    // alpha.
    Slider(
        value = position,
        onValueChange = onProgressChange,
        onValueChangeFinished = onSeekFinished,
        valueRange = valueRange,
        enabled = enabled,
        thumb = { ComposableSliderThumb(
            isPlaying = false
        ) },
        track = { sliderState ->
            MediaSessionCallback(
                sliderState = sliderState,
                currentPosition = position,
                duration = valueRange.endInclusive,
                isPlaying = true,
                trackSponsor = Color.White
            )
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
