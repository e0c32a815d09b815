package app.ui

import androidx.compose.animation.core.b_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.widgets.ScrubberContentLambdaNumber5
import com.alderel.AIPodcast.data.models.AudioLanguage

/** Language buttons of the full-screen subtitle screen. */
class SubtitleLanguageRow(
    val showLanguageSwitch: Boolean,
    val onToggle: (Boolean) -> Unit,
    val isEnabled: Boolean,
    val primaryLanguage: AudioLanguage,
    val onPrimaryLanguageSelected: (AudioLanguage) -> Unit,
    val secondaryLanguage: AudioLanguage,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The same skip rule applies: unchanged parameters let the composer jump to the group end
        // below.
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1051829905,
                    changed,
                    -1,
                    "com.alderel.AIPodcast.ui.playback.FullScreenSubtitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:242)",
                )
            }
            // The row fills the parent's height and centers the 36dp buttons within it.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxHeight(),
            ) {
                // With the switch hidden, the row is empty.
                if (showLanguageSwitch) {
                    TextButton(
                        contentPadding = PaddingValues(8.dp, 0.dp),
                        modifier = Modifier.height(36.dp),
                        onClick =
                            remember(onToggle, isEnabled) {
                                BooleanToggleAction(0, isEnabled, onToggle)
                            },
                        content =
                            rememberComposableLambda(
                                -30506155,
                                true,
                                ActionButtonContent(0, secondaryLanguage, isEnabled),
                            ) as @Composable RowScope.() -> Unit,
                    )
                    // Both the click action and the content of this button take primaryLanguage,
                    // while the first button's content takes secondaryLanguage.
                    TextButton(
                        contentPadding = PaddingValues(8.dp, 0.dp),
                        modifier = Modifier.height(36.dp),
                        onClick =
                            run {
                                // Read once so the remember key and the captured value are the
                                // same.
                                val primaryLanguage_ = primaryLanguage
                                // The action is rebuilt only when the primary language or its
                                // callback changes.
                                androidx.compose.runtime.remember(
                                    primaryLanguage_,
                                    onPrimaryLanguageSelected,
                                ) {
                                    b_2(13, primaryLanguage_, onPrimaryLanguageSelected)
                                }
                            },
                        content =
                            rememberComposableLambda(
                                803631614,
                                true,
                                ScrubberContentLambdaNumber5(primaryLanguage, 5),
                            ) as @Composable RowScope.() -> Unit,
                    )
                }
            }
            // This ends the trace event started above, again only while tracing.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
