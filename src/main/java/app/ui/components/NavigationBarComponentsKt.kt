/*
 * Provides a compact Material 3 top app bar and a matching one-line title style. The bar passes
 * its slots straight through to TopAppBar and fixes only the height and the default insets.
 */
@file:JvmName("NavigationBarComponentsKt")

package app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@OptIn(markerClass = [ExperimentalMaterial3Api::class])
@Composable
@JvmName("navigationTopAppBar")
public fun NavigationTopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit,
    actions: @Composable (RowScope.() -> Unit) = {},
    colors: TopAppBarColors,
    windowInsets: WindowInsets = WindowInsets(0, 0, 0, 0),
) {
    // The 48 dp expanded height sets the bar's height. The default zero insets mean no status-bar
    // padding is applied unless a caller passes insets.
    TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        expandedHeight = 48.dp,
        windowInsets = windowInsets,
        colors = colors
    )
}

@Composable
public fun NavigationBarTitle(text: String, modifier: Modifier = Modifier) {
    // Long titles stay on one line and end in an ellipsis. The theme's titleMedium style is kept,
    // but its size, weight, letter spacing and line height are fixed.
    Text(
        text = text,
        modifier = modifier,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = MaterialTheme.typography.titleMedium.copy(
            fontSize = 18.sp,
            fontWeight = FontWeight.Medium,
            letterSpacing = 0.sp,
            lineHeight = 24.sp
        )
    )
}

/** [NavigationBarTitle] as the decompiled lambdas call it; a null text or modifier is empty. */
@Composable
public fun String?.navigationBarTitle(modifier: Modifier?) = NavigationBarTitle(this.orEmpty(), modifier ?: Modifier)
