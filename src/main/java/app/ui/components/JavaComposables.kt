@file:JvmName("JavaComposables")

package app.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Compose calls that Java can't name: their JVM names are mangled for Dp and Color parameters.
// Sizes are in dp, colours are packed Color values.

fun padding(modifier: Modifier, allDp: Float): Modifier = modifier.padding(allDp.dp)
