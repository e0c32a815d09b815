/*
 * Runs two independent effects: when playback stops, startTime is set to false, and when
 * regenerateAlignment becomes true, deviceType is set to PHONE.
 */
package app.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.login.DeviceType

@Composable
inline fun SetDeviceTypeEffect(
    regenerateAlignment: Boolean,
    isPlaying: Boolean,
    startTime: MutableState<Boolean?>,
    deviceType: MutableState<DeviceType?>
) {
    LaunchedEffect(isPlaying) {
        if (!isPlaying) {
            startTime.value = false
        }
    }
    // A false value leaves deviceType unchanged.
    LaunchedEffect(regenerateAlignment) {
        if (regenerateAlignment) {
            deviceType.value = DeviceType.PHONE
        }
    }
}
