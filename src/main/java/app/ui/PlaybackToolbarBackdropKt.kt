package app.ui

import android.os.Build
import androidx.compose.foundation.DrawLambda
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import app.ui.components.StateSetterLambda

/**
 * Without a backdrop the toolbar only gets a plain color overlay. With one, the toolbar tracks its
 * position on screen and draws from the backdrop's graphics layer.
 */
@Composable
fun Modifier.playbackToolbarGlass(backdrop: OffsetLayerHolder?, tintColor: Color, surfaceColor: Color): Modifier {
    // A null backdrop is what rememberPlaybackToolbarBackdrop returns below API 31, so this branch
    // is the path taken there.
    return if (backdrop == null) {
        val overlayColor = surfaceColor
        // Keyed on the color, so the drawer is rebuilt only when the tint changes.
        val colorOverlay = remember(overlayColor) { ColorOverlayDrawer(overlayColor) }
        this.drawWithContent(colorOverlay)
    } else {
        var toolbarLayer = rememberGraphicsLayer()
        // Starts at Offset.Zero and is updated from onGloballyPositioned after layout.
        val localBounds = remember { mutableStateOf(Offset.Zero) }
        this.onGloballyPositioned(remember { StateSetterLambda(localBounds as MutableState<Any?>, 7) as (LayoutCoordinates) -> Unit })
            .drawWithCache(
                remember(backdrop, toolbarLayer, tintColor) {
                    // Rebuilt when the backdrop, layer or blur radius changes; localBounds is the
                    // same remembered state object throughout, so it is not a key.
                    DrawLambda(backdrop, toolbarLayer, localBounds, tintColor.value.toLong(), 2) as CacheDrawScope.() -> DrawResult
                }
            )
    }
}

/**
 * Returns null below API 31; otherwise a holder around a remembered graphics layer.
 */
@Composable
fun rememberPlaybackToolbarBackdrop(): OffsetLayerHolder? {
    return if (Build.VERSION.SDK_INT < 31) {
        null
    } else {
        var bgLayer = rememberGraphicsLayer()
        remember(bgLayer) { OffsetLayerHolder(bgLayer) }
    }
}
