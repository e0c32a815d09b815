package app.compose.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

private val accentDark: Color = Color(0xFFD0BCFF)
val brandPrimary: Color = Color(0xFFCCC2DC)
val brandSecondary: Color = Color(0xFFEFB8C8)
private val accentLight: Color = Color(0xFF6650A4)
val brandTertiary: Color = Color(0xFF625B71)
val brandSurfaceTint: Color = Color(0xFF7D5260)
val brandOutline: Color = Color(0xFF6F61E8)

/**
 * Ignores the receiver scheme, so light and dark themes share one outline color.
 */
fun ColorScheme.getOutlineColor(): Color = brandOutline

/** The brand accent (the outline colour), in light and dark themes alike. */
val ColorScheme.brandColor: Color get() = brandOutline
