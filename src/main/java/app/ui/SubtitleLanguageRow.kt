/*
 * Draws a row of two language buttons in the full-screen subtitle screen, and the row stays empty
 * unless showLanguageSwitch is true. The first button shows an icon and label from languageToggle,
 * built from secondaryLanguage and isEnabled, and its click action wraps onToggle. The second
 * button passes onPrimaryLanguageSelected the language opposite to primaryLanguage. Both click
 * lambdas are remembered, so they are rebuilt only when their keys change.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import app.common.coroutines.ContentLambda
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.remember
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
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
    /**
     * This follows the same skip protocol as other composable content: the change mask decides
     * whether the body runs.
     */
    override fun invoke(composer: Composer, changed: Int) {
        if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1051829905,
                    changed,
                    -1,
                    "com.alderel.AIPodcast.ui.playback.FullScreenSubtitleScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous> (FullScreenSubtitleComponents.kt:242)",
                )
            }
            // The row fills the parent's height, so the 36dp buttons are centered vertically in
            // it.
            composer.runContent { Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxHeight(),
            ) {
                // When the switch is hidden, the row emits no children but is still laid out.
                if (showLanguageSwitch) {
                    TextButton(
                        contentPadding = PaddingValues(8.dp, 0.dp),
                        modifier = Modifier.height(36.dp),
                        onClick =
                            remember(onToggle, isEnabled) {
                                BooleanToggleAction(0, isEnabled, onToggle) as () -> Unit
                            },
                        content = { languageToggle(secondaryLanguage, isEnabled) },
                    )
                    TextButton(
                        contentPadding = PaddingValues(8.dp, 0.dp),
                        modifier = Modifier.height(36.dp),
                        onClick =
                            run {
                                // The value is copied so the remembered lambda compares against
                                // the language it was keyed on.
                                val primaryLanguage_ = primaryLanguage
                                // Clicking flips the choice: ORIGINAL sends CHINESE, and any other
                                // value sends ORIGINAL.
                                androidx.compose.runtime.remember(
                                    primaryLanguage_,
                                    onPrimaryLanguageSelected,
                                ) {
                                    { onPrimaryLanguageSelected(if (primaryLanguage_ == AudioLanguage.ORIGINAL) AudioLanguage.CHINESE else AudioLanguage.ORIGINAL) }
                                }
                            },
                        content =
                                ContentLambda(primaryLanguage, 5) as @Composable RowScope.() -> Unit,
                    )
                }
            } }
            // This closes the trace section opened above.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipped, the buttons from the last composition stay in place.
            composer.skipToGroupEnd()
        }
    }

    /**
     * This runs the content lambda inline with a change mask of 0.
     */
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}

/**
 * Draws an icon, a 4dp gap and a label inside a button's row.
 */
@Composable fun RowScope.languageToggle(selectedLanguage: AudioLanguage, hasTranslation: Boolean) {
  val colors = MaterialTheme.colorScheme
  // There are four labels. With a translation, ORIGINAL picks the first and anything else the
  // second. Without one, ORIGINAL picks the third and anything else the fourth.
  val label = when {
    hasTranslation && selectedLanguage == AudioLanguage.ORIGINAL -> "隐藏中文"
    hasTranslation -> "隐藏原文"
    selectedLanguage == AudioLanguage.ORIGINAL -> "显示中文"
    else -> "显示原文"
  }
  // The crossed-out eye shows while hasTranslation is true. The icon has no content description,
  // so the label carries the meaning for accessibility.
  Icon(
    imageVector = if (hasTranslation) {
      Icons.Default.VisibilityOff
    } else {
      Icons.Default.Visibility
    },
    contentDescription = null,
    modifier = Modifier.size(18.dp),
    tint = colors.onSurface.copy(alpha = 0.85f)
  )
  Spacer(Modifier.width(4.dp))
  // The label takes its color and weight from a copy of labelMedium, matching the icon's 85% alpha
  // tint.
  Text(
    text = label,
    style = MaterialTheme.typography.labelMedium.copy(
      color = colors.onSurface.copy(alpha = 0.85f),
      fontWeight = FontWeight.Medium
    )
  )
}
