/*
 * Draws a two-option language switch inside a BoxWithConstraints: a rounded pill slides under the
 * selected half while two equal-width tap targets call back with a language. The class is passed
 * as the box's content lambda, and invoke runs the layout through runContent with the supplied
 * composer, so all remember and animation state belongs to that composition. Where the pill sits
 * and which label is highlighted both come from the single test language == ORIGINAL, so every
 * other language shows as the second option.
 */
package app.ui

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alderel.AIPodcast.data.models.AudioLanguage
import app.ui.compose.FilterSelectRunnable

/**
 * indicatorOffset, in dp, is both the pill's width and its travel distance; enabled gates both
 * taps at once, and onLanguageSelected is reached only through the remembered handlers.
 */
class LanguageSwitchContent(
    val indicatorOffset: Float,
    val language: AudioLanguage,
    val enabled: Boolean,
    val onLanguageSelected: (AudioLanguage) -> Unit,
) : Function3<BoxWithConstraintsScope, Composer?, Int, Unit> {
    override fun invoke(
        p1: BoxWithConstraintsScope,
        p2: Composer?,
        p3: Int,
    ) {
        // The composer must be non-null; otherwise the !! throws before anything is drawn.
        p2!!.runContent {
            val selectedIsOriginal = language == AudioLanguage.ORIGINAL
            // Animates between the two stops instead of jumping: with indicatorOffset 120, the
            // pill moves from x 0 to x 120 when the language leaves ORIGINAL, and back when it
            // returns.
            val indicatorOffsetDp =
                animateDpAsState(
                    targetValue = if (selectedIsOriginal) 0.dp else indicatorOffset.dp,
                    label = "langSwitchOffset",
                )
            // Declared before the Row, so it is drawn underneath the labels.
            Box(
                modifier =
                    Modifier
                        .fillMaxHeight()
                        .width(indicatorOffset.dp)
                        .offset(x = indicatorOffsetDp.value)
                        .background(
                            color = Color(0xFF48484A),
                            shape = RoundedCornerShape(18.dp),
                        ),
            )
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                val originalInteractionSource = remember { MutableInteractionSource() }
                // Keyed on the callback, so a new lambda from the caller rebuilds the handler
                // while recompositions with the same callback reuse it; the integer, 2 here and 3
                // for the second option, is the only thing that tells the two handlers apart.
                val onOriginalSelected = remember(onLanguageSelected) { FilterSelectRunnable(onLanguageSelected, 2) as () -> Unit }
                // Weight 1 gives each option half of the row, and a null indication removes the
                // press ripple, so only the sliding pill marks the selection.
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = originalInteractionSource,
                                indication = null,
                                enabled = enabled,
                                onClick = onOriginalSelected,
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "原文",
                        color = if (selectedIsOriginal) Color.White else Color(0xFF8E8E93),
                        fontSize = 15.sp,
                        fontWeight = if (selectedIsOriginal) FontWeight.SemiBold else FontWeight.Normal,
                    )
                }
                val chineseInteractionSource = remember { MutableInteractionSource() }
                val onChineseSelected = remember(onLanguageSelected) { FilterSelectRunnable(onLanguageSelected, 3) as () -> Unit }
                Box(
                    modifier =
                        Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = chineseInteractionSource,
                                indication = null,
                                enabled = enabled,
                                onClick = onChineseSelected,
                            ),
                    contentAlignment = Alignment.Center,
                ) {
                    // Colour and weight mirror the first label, so exactly one label is white and
                    // semibold at any time.
                    Text(
                        text = "中文",
                        color = if (selectedIsOriginal) Color(0xFF8E8E93) else Color.White,
                        fontSize = 15.sp,
                        fontWeight = if (selectedIsOriginal) FontWeight.Normal else FontWeight.SemiBold,
                    )
                }
            }
    
        }
    }

    /**
     * Calls the composable lambda directly with this composer and a zero flags argument, which
     * lets invoke compose its body without an enclosing composable function.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
