/*
 * Builds the playback screen's top bar: a full-width strip with its own painted background, a
 * round back button on the left and a round pill holding favorite, share and a caller-supplied
 * menu on the right. The background depends on backdrop. With none, a GradientOverlayDrawer driven
 * by the status-bar inset and scrollOffset is used. With one, a BlurredFadeDrawer gets the
 * backdrop, two graphics layers and the bar's root position. Both pills go through
 * playbackToolbarGlass with the same backdrop, tint, fallback color and border, all computed once
 * per composition.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alderel.AIPodcast.R

/**
 * scrollOffset is a lambda and is also a remember key below, so passing a new lambda instance on
 * recomposition rebuilds whichever drawer is active.
 */
@Composable
@JvmName("PlaybackTopBar") // ActionButtonRecomposer (Java) calls it by this name
fun PlaybackTopBar(
    scrollOffset: () -> Float,
    color: Color,
    isMoreEnabled: Boolean,
    isFavorite: Boolean,
    isShareEnabled: Boolean,
    onBack: () -> Unit,
    onFavorite: () -> Unit,
    onShare: () -> Unit,
    modifier: Modifier,
    backdrop: OffsetLayerHolder?,
    moreMenu: @Composable () -> Unit,
) {
    val density = LocalDensity.current
    // Top status-bar inset in pixels. It is a remember key for both drawers, so a changed inset
    // rebuilds the drawer.
    val statusBarTopPx = with(density) { WindowInsets.statusBars.getTop(density).toFloat() }

    // Dark glass tints, nudged slightly towards the opaque accent color
    val glassColor = lerp(Color(0xFF1A1C20), color.copy(alpha = 1f), 0.06f).copy(alpha = 0.68f)
    // Same 6% blend as glassColor but from a lighter base and fully opaque. For example, a pure
    // red accent yields 94% of the grey base plus 6% red.
    val fallbackBarColor = lerp(Color(0xFF2E3034), color.copy(alpha = 1f), 0.06f)
    // Hairline border that fades from 16% white at the top to 4% at the bottom, shared by both
    // pills.
    val glassStroke = BorderStroke(0.5.dp, Brush.verticalGradient(listOf(Color.White.copy(alpha = 0.16f), Color.White.copy(alpha = 0.04f))))

    // fillMaxWidth is chained after the caller's modifier, so the caller cannot narrow the bar.
    val baseModifier = modifier.fillMaxWidth()

    // Only one drawer is ever attached. remember keeps the drawer object across recompositions
    // until one of its listed keys changes.
    val barModifier = if (backdrop == null) {
        baseModifier.drawWithCache(
            remember(statusBarTopPx, scrollOffset) {
                GradientOverlayDrawer(
                    statusBarTopPx,
                    scrollOffset,
                )
            }
        )
    } else {
        // Both layers are remembered per composition and handed to BlurredFadeDrawer. Because they
        // are also remember keys, the drawer stays bound to these instances.
        val captureLayer = rememberGraphicsLayer()
        val renderLayer = rememberGraphicsLayer()
        // Holds an Offset from positionInRoot. It is not a remember key, so new positions reach
        // the drawer through the shared state object without recreating it.
        val layerHeight = remember { mutableStateOf(Offset.Zero) }
        // Every layout pass writes the bar's root position before drawing, so BlurredFadeDrawer
        // sees where the bar sits over the backdrop.
        baseModifier
            .onGloballyPositioned { coords ->
                layerHeight.value = coords.positionInRoot()
            }
            .drawWithCache(
                remember(statusBarTopPx, backdrop, captureLayer, renderLayer, scrollOffset) {
                    BlurredFadeDrawer(
                        statusBarTopPx,
                        backdrop,
                        captureLayer,
                        renderLayer,
                        layerHeight,
                        scrollOffset,
                    )
                }
            )
    }

    // The background modifier sits on this outer Box so it also covers the status-bar area. The
    // inner Row's statusBarsPadding pushes the buttons below the inset plus 8dp.
    Box(modifier = barModifier, contentAlignment = Alignment.TopStart) {
        Row(
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(start = 16.dp, top = 8.dp, end = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping comes before the glass modifier so the glass is confined to the circle. The
            // Surface color is transparent so that only the glass modifier fills the pill.
            Surface(
                modifier = Modifier.clip(CircleShape).playbackToolbarGlass(
                    backdrop = backdrop,
                    tintColor = glassColor,
                    surfaceColor = fallbackBarColor,
                ),
                shape = CircleShape,
                color = Color.Transparent,
                contentColor = Color.White,
                border = glassStroke,
            ) {
                // The back arrow is a text glyph, not a drawable.
                TextButton(onClick = onBack) {
                    Text(
                        "←",
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                        color = Color.White,
                        fontSize = 21.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
            Surface(
                modifier = Modifier.clip(CircleShape).playbackToolbarGlass(
                    backdrop = backdrop,
                    tintColor = glassColor,
                    surfaceColor = fallbackBarColor,
                ),
                shape = CircleShape,
                color = Color.Transparent,
                contentColor = Color.White,
                border = glassStroke,
            ) {
                // A single glass pill holds the favorite, share and menu slots.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(contentAlignment = Alignment.Center) {
                        // This button is always enabled; isFavorite only selects the drawable and
                        // the content description.
                        TextButton(
                            enabled = true,
                            onClick = onFavorite,
                            modifier = Modifier.padding(end = 8.dp)
                        ) {
                            Image(
                                painter = painterResource(if (isFavorite) R.drawable.post_action_favorite else R.drawable.post_action_unfavorite),
                                contentDescription = if (isFavorite) "已收藏" else "收藏",
                                modifier = Modifier.size(22.dp),
                                colorFilter = ColorFilter.tint(Color.White),
                            )
                        }
                    }
                    Box(contentAlignment = Alignment.Center) {
                        // Unlike favorite, share is disabled whenever isShareEnabled is false.
                        TextButton(
                            enabled = isShareEnabled,
                            onClick = onShare,
                            modifier = Modifier.padding(end = 8.dp)
                        ) {
                            Image(
                                painter = painterResource(R.drawable.post_action_share),
                                contentDescription = "分享",
                                modifier = Modifier.size(22.dp),
                                colorFilter = ColorFilter.tint(Color.White),
                            )
                        }
                    }
                    // The menu is composed by the caller and centered inside the same pill as the
                    // other actions.
                    Box(contentAlignment = Alignment.Center) {
                        moreMenu()
                    }
                }
            }
        }
    }
}
