/*
 * Supplies a new Compose state holding PHONE when built with isPhone true, and MAIN otherwise.
 */
package app.login

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class FormFactorStateFactory(private val isPhone: Boolean) : () -> MutableState<DeviceType> {
    override fun invoke(): MutableState<DeviceType> = mutableStateOf(if (isPhone) DeviceType.PHONE else DeviceType.MAIN)
}
