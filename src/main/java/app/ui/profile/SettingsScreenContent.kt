/*
 * Lays out the settings page as a scrollable column: a left-aligned group of action, value and
 * toggle rows, then a legal footer. Rows read current values from AppSettings flows through
 * collectAsState, so they recompose when a setting changes. Some rows appear only depending on the
 * login and update-check flags passed in. Taps either navigate through NavigationClickAction or
 * hand one of the MutableState flags to ResetFlagAction. The update check runs on the given
 * coroutine scope and is given the checking and update-info states.
 */
package app.ui.profile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.settings.AppSettings
import app.ui.components.miniPlayerSafeArea
import app.ui.podcast.NavigationClickAction
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each MutableState here is either read or passed on to an action; this class never assigns any of
 * them.
 */
internal class SettingsScreenContent(
    private val isLoggedIn: Boolean,
    private val navController: NavHostController,
    private val hideUpdateCheck: Boolean,
    private val coroutineScope: CoroutineScope,
    private val context: android.content.Context,
    private val fontSizeState: MutableState<Boolean>,
    private val isCheckingUpdateState: MutableState<Boolean>,
    private val updateInfoState: MutableState<AppUpdateDecision?>,
    private val logoutState: MutableState<Boolean>,
    private val deleteAccountState: MutableState<Boolean>,
    private val bottomSheetState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // Order matters: background comes before the Scaffold padding so the surface colour fills
        // the padded area, and that padding comes before verticalScroll so the scroll viewport
        // stays inside the bars while the later paddings scroll with the content.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.surface)
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp)
                .padding(top = 12.dp, bottom = 18.dp)
                .miniPlayerSafeArea(),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            if (isLoggedIn) {
                settingsActionItem(R.drawable.ic_sf_gauge, "使用情况", NavigationClickAction(navController, 12))
            }
            val colorMode by AppSettings.colorModeFlow.collectAsState()
            settingsValueItem(R.drawable.ic_sf_moon, "深色模式", colorMode.displayName, NavigationClickAction(navController, 13))
            val fontScale by AppSettings.fontScaleFlow.collectAsState()
            // Pick the option whose scale is closest to the stored font scale
            val fontScaleOption = remember(fontScale) { FontScaleOptions.minByOrNull { abs(it.scale - fontScale) } ?: FontScaleOptions[1] }
            settingsValueItem(R.drawable.ic_sf_textformat_size, "字体大小", fontScaleOption.label, ResetFlagAction(fontSizeState, 6))
            val keepScreenAwake by AppSettings.keepScreenAwakeFlow.collectAsState()
            // The switch shows the flow's current value and writes changes through
            // AppSettings.setKeepScreenAwake.
            settingsToggleItem(keepScreenAwake, AppSettings::setKeepScreenAwake)
            if (!hideUpdateCheck) {
                // While isCheckingUpdateState is true, the label reads as in progress and a tap
                // launches no second checkForAppUpdate.
                settingsActionItem(R.drawable.ic_sf_arrow_down_app, if (isCheckingUpdateState.value) "检查更新中…" else "检查更新", { if (!isCheckingUpdateState.value) coroutineScope.launch { checkForAppUpdate(context, isCheckingUpdateState, updateInfoState) } })
            }
            settingsActionItem(R.drawable.ic_sf_info_circle, "关于 Bayt", NavigationClickAction(navController, 14))
            settingsActionItem(R.drawable.ic_sf_checkmark_shield, "隐私政策", NavigationClickAction(navController, 15))
            // Logout and account deletion are offered only to logged-in users.
            if (isLoggedIn) {
                settingsActionItem(R.drawable.ic_sf_rectangle_portrait_and_arrow_right, "退出登录", ResetFlagAction(logoutState, 7))
                settingsActionItem(R.drawable.ic_sf_trash, "删除账号", ResetFlagAction(deleteAccountState, 8))
            }
        }
        // The footer sits outside the inner Start-aligned column, so the outer column centres it
        // horizontally.
        settingsLegalFooter(ResetFlagAction(bottomSheetState, 9))
        }
    }
}
