/*
 * Builds the app's Material theme from two fixed colour schemes and an app-level text size
 * multiplier. AppTheme picks the dark or light scheme from its flag. It then wraps MaterialTheme
 * in a density override so that all text sized in sp inside the content is scaled.
 */
package app.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

/**
 * The dark scheme sets most surface and text roles explicitly, with a white primary and the brand
 * palette for secondary and tertiary.
 */
private val darkScheme = darkColorScheme(
    primary = Color.White,
    onPrimary = Color.Black,
    secondary = brandPrimary,
    tertiary = brandSecondary,
    background = Color(0xFF0F0F10),
    onBackground = Color(0xFFF2F2F7),
    surface = Color(0xFF121214),
    onSurface = Color(0xFFF2F2F7),
    surfaceVariant = Color(0xFF1C1C1E),
    onSurfaceVariant = Color(0xFFB8B8C0),
    outline = Color(0xFF5A5A60),
    outlineVariant = Color(0xFF303033),
    surfaceContainer = Color(0xFF1C1C1E),
    surfaceContainerHigh = Color(0xFF242426),
    surfaceContainerHighest = Color(0xFF2C2C2E),
    surfaceContainerLow = Color(0xFF18181A),
    surfaceContainerLowest = Color(0xFF0B0B0C),
)

/**
 * Light roles not named here, such as onPrimary and outline, keep the lightColorScheme defaults.
 */
private val lightScheme = lightColorScheme(
    primary = Color.Black,
    secondary = brandTertiary,
    tertiary = brandSurfaceTint,
    background = Color(0xFFF0F2F5),
    surface = Color.White,
    surfaceVariant = Color(0xFFF0F2F5),
    surfaceContainer = Color.White,
    surfaceContainerHigh = Color.White,
    surfaceContainerHighest = Color.White,
    surfaceContainerLow = Color.White,
    surfaceContainerLowest = Color.White,
)

@Composable
fun AppTheme(darkTheme: Boolean, fontScale: Float, content: @Composable () -> Unit) {
    val scheme = if (darkTheme) darkScheme else lightScheme
    val density = LocalDensity.current
    CompositionLocalProvider(
        LocalDensity provides Density(density.density, density.fontScale * fontScale),
    ) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}
