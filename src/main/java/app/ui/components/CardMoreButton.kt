/*
 * Draws a small icon button with the horizontal "more" drawable. It forwards clicks and the
 * enabled flag to IconButton and tints the icon through the button's content colour. By default
 * the tint is the theme's onSurface at half opacity.
 */
package app.ui.components

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import com.alderel.AIPodcast.R

/**
 * 卡片右上角三点入口：`ic_more_horizontal_light` 图标，默认使用半透明的 onSurface 颜色。
 */
@Composable
@JvmName("CardMoreButton")
fun CardMoreButton(
    onClick: () -> Unit,
    enabled: Boolean = true,
    contentDescription: String = "更多",
    tint: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
) {
    // Setting the minimum interactive size to Unspecified lets the button shrink below Material's
    // default touch target. This applies only to composables inside this provider.
    CompositionLocalProvider(
        LocalMinimumInteractiveComponentSize provides Dp.Unspecified,
    ) {
        // The tint is given as the content colour, which the Icon below picks up.
        IconButton(
            onClick = onClick,
            enabled = enabled,
            colors = IconButtonDefaults.iconButtonColors(contentColor = tint),
        ) {
            // No tint is passed here, so Icon uses the content colour that IconButton provides.
            Icon(
                painter = painterResource(id = R.drawable.ic_more_horizontal_light),
                contentDescription = contentDescription,
            )
        }
    }
}
