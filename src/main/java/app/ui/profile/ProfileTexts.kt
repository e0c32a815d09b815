@file:JvmName("ProfileTexts")

package app.ui.profile

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

// Java-callable forms of the Material3 Text and Icon calls of the profile lambdas (LambdaSwitch):
// their own JVM names are mangled (inline-class parameters) and can't be named from Java.

@Composable
fun text(text: String) = Text(text)

@Composable
fun redText(text: String) = Text(text, color = Color.Red)

@Composable
fun icon(imageVector: ImageVector, contentDescription: String?) = Icon(imageVector, contentDescription)

@Composable
fun primaryIcon(imageVector: ImageVector, contentDescription: String?) =
    Icon(imageVector, contentDescription, tint = MaterialTheme.colorScheme.primary)
