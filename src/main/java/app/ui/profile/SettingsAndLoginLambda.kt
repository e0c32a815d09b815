/*
 * Renders one of two pieces of UI chosen by kind: a scrollable theme settings column or the text
 * of a send-code button. For the settings column, scope must be a PaddingValues and
 * resendCountdown holds the current ThemeMode, which is compared by identity. isSending is passed
 * to followSystemRow, and while it is true the manual choices are hidden. For the button label,
 * resendCountdown must hold a Number of seconds.
 */
package app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.settings.AppSettings
import app.settings.ThemeMode
import app.ui.components.miniPlayerSafeArea

class SettingsAndLoginLambda(
    val resendCountdown: State<*>,
    val kind: Int,
    val isSending: Boolean
) {
    // Kind 0 renders the dark mode settings content; any other kind renders the send-code button label.
    @Composable
    operator fun invoke(scope: Any) {
        // Any kind other than 0 takes the label branch. While isSending is true it shows the
        // sending text. Otherwise a positive countdown, for example 5, shows "5s" followed by a
        // fixed suffix, and a countdown of 0 or less shows the send prompt.
        when (kind) {
            // The cast throws ClassCastException if kind 0 is used with a scope that is not
            // PaddingValues. The outer padding comes before verticalScroll, so it stays fixed,
            // while the 12 dp top and 18 dp bottom padding come after it and scroll with the
            // content.
            0 -> Column(
                modifier = Modifier.fillMaxSize()
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .padding(scope as PaddingValues)
                    .verticalScroll(rememberScrollState(0))
                    .padding(top = 12.dp, bottom = 18.dp)
                    .miniPlayerSafeArea(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The callback maps true to ThemeMode.SYSTEM and false to ThemeMode.LIGHT, so
                // leaving system mode always selects the light theme.
                followSystemRow(isSending, remember { { enabled: Boolean -> AppSettings.setColorMode(if (enabled) ThemeMode.SYSTEM else ThemeMode.LIGHT) } })
                // The manual header and option rows are composed only while isSending is false.
                if (!isSending) {
                    Text(
                        text = "\u624b\u52a8\u9009\u62e9",
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 4.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.titleSmall
                    )

                    Column(
                        modifier = Modifier.fillMaxWidth()
                            .background(MaterialTheme.colorScheme.surface),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // A row is marked selected only when the held value is the same ThemeMode
                        // constant. Enum constants are singletons, so identity here matches
                        // equality.
                        darkModeOptionRow(
                            "\u666e\u901a\u6a21\u5f0f",
                            remember { { AppSettings.setColorMode(ThemeMode.LIGHT) } },
                            resendCountdown
                                .value === ThemeMode.LIGHT
                        )
                        // The divider is inset 20 dp from the start and drawn at 45% of the
                        // outline variant's alpha, separating the two option rows.
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 20.dp),
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.45f)
                        )
                        darkModeOptionRow(
                            "\u6df1\u8272\u6a21\u5f0f",
                            remember { { AppSettings.setColorMode(ThemeMode.DARK) } },
                            resendCountdown
                                .value === ThemeMode.DARK
                        )
                    }
                }
            }
            else -> Text(
                text = if (isSending) "\u53d1\u9001\u4e2d..." else if ((resendCountdown.value as Number).toInt() > 0) "${(resendCountdown.value as Number).toInt()}s \u540e\u91cd\u8bd5" else "\u53d1\u9001\u9a8c\u8bc1\u7801",
                fontSize = 14.sp
            )
        }
    }
}
