/*
 * Supplies the inner content of a Row-scoped button, switching on variant between three layouts
 * and using inProgress to swap each layout between its busy and idle look. Variant 0 shows a wave
 * icon that pulses while busy beside a generate label. Variant 1 shows a single word, and any
 * other value shows a login label with an optional spinner. As in LanguageSwitchContent, invoke
 * hands its body to runContent, which composes it with the given composer.
 */
package app.ui

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alderel.AIPodcast.R

/**
 * variant is matched only against 0 and 1; every other value, negative ones included, falls to the
 * login layout.
 */
class RowButtonContent(val inProgress: Boolean, val variant: Int) :
    Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        p1: RowScope,
        p2: Composer,
        p3: Int,
    ) {
        p2.runContent {
            when (variant) {
                0 -> {
                    // The transition and both animations are created whenever variant 0 composes,
                    // busy or not; inProgress only decides whether their values are applied.
                    val generateAudioSubtitleTransition = rememberInfiniteTransition(label = "wavePulse")
                    // Scale swings from 1 to 1.28 over 480 ms and back, so one full pulse takes
                    // 960 ms. Alpha uses the same timing, so the icon is largest exactly when it
                    // is faintest, at 0.38.
                    val generateAudioSubtitleScale =
                        generateAudioSubtitleTransition.animateFloat(
                            initialValue = 1f,
                            targetValue = 1.28f,
                            animationSpec =
                                infiniteRepeatable(
                                    animation = tween(480, easing = FastOutSlowInEasing),
                                    repeatMode = RepeatMode.Reverse,
                                ),
                            label = "scale",
                        )
                    val generateAudioSubtitleAlpha =
                        generateAudioSubtitleTransition.animateFloat(
                            initialValue = 1f,
                            targetValue = 0.38f,
                            animationSpec =
                                infiniteRepeatable(
                                    animation = tween(480, easing = FastOutSlowInEasing),
                                    repeatMode = RepeatMode.Reverse,
                                ),
                            label = "alpha",
                        )
                    // When idle, the layer gets scale 1 and alpha 1, so the icon rests at its
                    // plain 20 dp size with no visible pulse.
                    Icon(
                        painter = painterResource(R.drawable.wave600),
                        contentDescription = null,
                        modifier =
                            Modifier
                                .size(20.dp)
                                .graphicsLayer(
                                    scaleX = if (inProgress) generateAudioSubtitleScale.value else 1f,
                                    scaleY = if (inProgress) generateAudioSubtitleScale.value else 1f,
                                    alpha = if (inProgress) generateAudioSubtitleAlpha.value else 1f,
                                ),
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = if (inProgress) "正在生成..." else "生成中文音频和字幕",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                1 -> {
                    // Plain Text with default styling, unlike the other two branches, which set
                    // size and weight.
                    Text(if (inProgress) "完成" else "关闭")
                }
                else -> {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The spinner is added only while busy, so the 10 dp spacedBy gap appears
                        // only when both children are present.
                        if (inProgress) {
                            // Tinted with the theme background colour and sized 18 dp to sit
                            // beside the 18 sp label.
                            CircularProgressIndicator(
                                strokeWidth = 2.dp,
                                modifier = Modifier.size(18.dp),
                                color = MaterialTheme.colorScheme.background,
                            )
                        }
                        Text(
                            text = if (inProgress) "登录中..." else "手机号登录",
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }
        }
    }

    /**
     * Same bridge as in LanguageSwitchContent: it casts the composable lambda to its
     * composer-taking form and calls it with flags 0.
     */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
