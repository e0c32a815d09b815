/*
 * Sets a boolean Compose state from a suspend call: mode 1 sets it to false, while mode 0 and
 * every other mode set it to true.
 */
package app.ui

import androidx.compose.runtime.MutableState

/**
 * 【功能说明】:
 * - 按 mode 将状态设为 true（mode 0 及其他）或 false（mode 1）。
 */
class FlagSetterJob(val mode: Int, val state: MutableState<Boolean>) {
    suspend fun run() {
        when (mode) {
            0 -> {
                state.value = true
            }
            1 -> {
                state.value = false
            }
            else -> {
                state.value = true
            }
        }
    }
}
