@file:JvmName("JavaComposables")

package app.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

// Compose calls whose Kotlin names Java can't reach (Dp and Color parameters mangle them), for the Java content lambdas.

fun sizeDp(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

@Composable
fun painterIcon(painter: Painter, contentDescription: String?, modifier: Modifier) = Icon(painter, contentDescription, modifier)

@Composable
fun onSurfaceVariantIcon(imageVector: ImageVector, contentDescription: String?) =
    Icon(imageVector, contentDescription, tint = MaterialTheme.colorScheme.onSurfaceVariant)

@Composable
fun plainText(text: String) = Text(text)
