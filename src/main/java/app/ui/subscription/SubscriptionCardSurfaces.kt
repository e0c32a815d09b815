/*
 * Defines two shared container styles for the subscription screen. The feature card is flat, with
 * 16dp corners and a faint outline. The plan surface has 8dp corners and a border that reflects
 * both selection and the enabled flag. Both take their colors from MaterialTheme, so they follow
 * the active color scheme.
 */
@file:JvmName("SubscriptionCardSurfaces")

package app.ui.subscription

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** ========== 统一的卡片样式组件 ========== */

/** 功能卡片：功能列表卡片 */
@Composable
fun SubscriptionFeatureCard(
    modifier: Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Zero elevation plus an 8% onSurface border means the card is set apart by its outline alone.
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        border = BorderStroke(
            width = 1.dp,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.08f)
        ),
        content = content
    )
}

/** 套餐卡片：选择套餐卡片 */
@Composable
@JvmName("SubscriptionPlanCardSurface") // ModifiedContentFunction (Java) calls it by this name
fun SubscriptionPlanCardSurface(
    isSelected: Boolean,
    enabled: Boolean,
    themeColor: Color,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    // A disabled card gets the stronger border. Selected gives the theme color at 0.5 alpha when
    // enabled and 0.9 when disabled. Unselected gives onSurface at 0.07 or 0.12.
    val borderColor = if (isSelected) {
        themeColor.copy(alpha = if (enabled) 0.5f else 0.9f)
    } else {
        MaterialTheme.colorScheme.onSurface.copy(alpha = if (enabled) 0.07f else 0.12f)
    }
    // The border is 1.5dp when selected and 1dp otherwise, so selection shows by width as well as
    // color.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surface,
        contentColor = MaterialTheme.colorScheme.onSurface,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(if (isSelected) 1.5.dp else 1.dp, borderColor),
        content = content
    )
}
