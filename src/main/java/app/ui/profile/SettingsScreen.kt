package app.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.R
import com.alderel.AIPodcast.data.models.AppUpdateDecision
import app.account.AppStores
import app.compose.runtime.ChannelDetector
import app.compose.runtime.ThemeStoreMode
import app.settings.AppSettings
import app.settings.ThemeMode
import app.ui.components.ContentLambda
import app.ui.components.ComposeLambda
import app.ui.components.ScreenSlotLambda
import app.ui.components.ToggleContent2
import app.ui.compose.BackNavigationLambda
import app.ui.NavButtonContent
import app.ui.PreviewOrSettingsContent
import app.update.DurationFormatter

@Composable
private fun DarkModeOptionRow(title: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight takes all free width, which pushes the checkmark to the trailing edge. The
        // row keeps its height whether or not the checkmark is shown.
        Text(text = title, style = profileListItemTextStyle(), modifier = Modifier.weight(1f))
        if (selected) {
            // Sizing the checkmark in sp and converting it to dp makes it follow the user's font
            // scale like the text does. For example, 20.sp at a font scale of 1.2 gives 24.dp.
            Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(with(LocalDensity.current) { 20.sp.toDp() }))
        }
    }
}

@Composable
fun SettingsDarkModeScreen(navController: NavHostController) {
    val mode by AppSettings.colorModeFlow.collectAsState()
    // The switch is on only when the mode is SYSTEM. Any explicit mode shows it as off.
    val switchOn = mode == ThemeMode.SYSTEM
    Scaffold(topBar = { BackNavigationLambda(navController = navController, titleText = "深色模式") }, containerColor = MaterialTheme.colorScheme.surfaceVariant) { padding ->
        SettingsAndLoginLambda(padding, mode, switchOn)
    }
}

@Composable
private fun SettingsActionItem(iconRes: Int, title: String, onClick: () -> Unit) {
    ProfileListItem(icon = painterResource(iconRes), title = title, onClick = onClick)
}

@Composable
private fun SettingsToggleDescriptionItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 20.dp, vertical = 18.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The weight gives the text column the remaining width, so the switch stays at the end.
        // The end padding keeps long text from touching the switch.
        Column(modifier = Modifier.weight(1f).padding(end = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            Text(text = "跟随系统", style = profileListItemTextStyle())
            Text(text = "开启后，将跟随系统打开或关闭深色模式", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(checkedThumbColor = MaterialTheme.colorScheme.onPrimary, checkedTrackColor = MaterialTheme.colorScheme.primary))
    }
}

@Composable
fun SettingsLegalFooter(onClick: () -> Unit) {
    // The clickable modifier comes before the padding, so the top padding area also responds to
    // taps.
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(top = 24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        // Both footer lines use the same 0.4 alpha and 11sp size, so they read as one faint block.
        Text(text = "Copyright@2025", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f), style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp))
        Text(text = "示例团队版权所有", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f), style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp))
    }
}

@Composable
private fun SettingsToggleItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ProfileListItem(icon = painterResource(R.drawable.ic_sf_sun_max), title = "在播放页和字幕页中保持屏幕常亮", trailingContent = ToggleContent2(checked = checked, onCheckedChange = onCheckedChange))
}

@Composable
private fun SettingsValueItem(iconRes: Int, title: String, value: String, onClick: () -> Unit) {
    ProfileListItem(icon = painterResource(iconRes), title = title, onClick = onClick, trailingContent = ContentLambda(value))
}

/**
 * The list order is the order shown in the dialog, and 1f is the unscaled default. For example,
 * 1.3f renders 14sp text at about 18sp.
 */
private val FontScaleOptions = listOf(FontScaleOption("小", 0.9f), FontScaleOption("默认", 1f), FontScaleOption("大", 1.1f), FontScaleOption("特大", 1.2f), FontScaleOption("超大", 1.3f))

@Composable
private fun FontScaleDialog(fontScale: Float, onScaleSelected: (Float) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(onDismissRequest = onDismiss, confirmButton = ScreenSlotLambda(onClick = onDismiss), title = { Text("字体大小") }, text = FontScaleOptionsContent(fontScale, onScaleSelected))
}

@Composable
fun SettingsScreen(navController: NavHostController) {
    val isLoggedIn by AppStores.isLoggedIn.collectAsState()
    val phone by AppStores.userNameFlow.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keying remember on the context means channel detection runs once per context, not on every
    // recomposition.
    val isStoreChannel = remember(context) { ChannelDetector.detectChannel(context).mode == ThemeStoreMode.STORE }

    var isChecking by remember { mutableStateOf(false) }
    var updateInfo by remember { mutableStateOf<AppUpdateDecision?>(null) }

    // Each flag drives its own dialog. The flags are remembered, so all of them reset to false
    // when the screen leaves composition.
    var showConfirmExitDialog by remember { mutableStateOf(false) }
    var showOtherMethodDialog by remember { mutableStateOf(false) }
    var showFontScaleDialog by remember { mutableStateOf(false) }
    var showPhoneDetailSheet by remember { mutableStateOf(false) }

    Scaffold(topBar = { BackNavigationLambda(navController = navController, titleText = "设置") }, containerColor = MaterialTheme.colorScheme.surface) { padding ->
        SettingsScreenContent(padding, isLoggedIn, isStoreChannel, scope, context, navController, onAppearanceClick = { showFontScaleDialog = true }, onDeleteAccountClick = { showConfirmExitDialog = true }, onExitClick = { showOtherMethodDialog = true }, onShowPhoneDetail = { showPhoneDetailSheet = true }, isChecking = isChecking, onSetChecking = { isChecking = it }, updateInfo = updateInfo, onSetUpdateInfo = { updateInfo = it })
    }

    if (showFontScaleDialog) {
        // The font scale is collected only while the dialog is shown, and collection stops when
        // the dialog leaves composition.
        val fontScale by AppSettings.fontScaleFlow.collectAsState()
        // Choosing a scale both saves it and closes the dialog. Dismissing without choosing leaves
        // the stored scale unchanged.
        FontScaleDialog(fontScale, onScaleSelected = { scale -> AppSettings.setFontScale(scale); showFontScaleDialog = false }, onDismiss = { showFontScaleDialog = false })
    }
    if (showConfirmExitDialog) {
        AlertDialog(onDismissRequest = { showConfirmExitDialog = false }, confirmButton = NavButtonContent(navController, onDismiss = { showConfirmExitDialog = false }), dismissButton = ComposeLambda(onClick = { showConfirmExitDialog = false }), title = ButtonIconRegistry.dialogTitle1, text = ButtonIconRegistry.dialogText1)
    }
    if (showOtherMethodDialog) {
        AlertDialog(onDismissRequest = { showOtherMethodDialog = false }, confirmButton = NavButtonContent(navController, onDismiss = { showOtherMethodDialog = false }), dismissButton = ComposeLambda(onClick = { showOtherMethodDialog = false }), title = ButtonIconRegistry.dialogTitle2, text = ButtonIconRegistry.dialogText2)
    }
    if (showPhoneDetailSheet) {
        AlertDialog(onDismissRequest = { showPhoneDetailSheet = false }, confirmButton = PreviewOrSettingsContent(phone, context) { showPhoneDetailSheet = false }, dismissButton = ComposeLambda(onClick = { showPhoneDetailSheet = false }), title = ButtonIconRegistry.dialogTitle3, text = ContentLambda(phone = phone))
    }

    // 显示更新对话框（仅在应用市场/商店渠道禁用）
    if (!isStoreChannel) {
        // The dialog is shown for as long as updateInfo is non-null. Clearing it is the only way
        // the dialog is hidden. onUpdate clears it right after starting the update, so the
        // progress and result callbacks arrive after the dialog is gone and are only logged.
        updateInfo?.let { info ->
            DurationFormatter.showUpdateDialog(
                info = info,
                onUpdate = {
                    com.alderel.AIPodcast.update.UpdateManager.executeUpdate(
                        context = context,
                        decision = info,
                        showDialog = false,
                        onResult = { result ->
                            when (result) {
                                is com.alderel.AIPodcast.update.UpdateResult.Downloading -> {
                                    // Progress is treated as a fraction and truncated. For
                                    // example, 0.425 logs "42%".
                                    android.util.Log.d("Update", "下载中: ${(result.progress * 100).toInt()}%")
                                }
                                is com.alderel.AIPodcast.update.UpdateResult.DownloadComplete -> {
                                    android.util.Log.d("Update", "下载完成，触发安装")
                                }
                                is com.alderel.AIPodcast.update.UpdateResult.Error -> {
                                    android.util.Log.e("Update", "更新失败: ${result.error}")
                                }
                                is com.alderel.AIPodcast.update.UpdateResult.Cancelled -> {
                                    android.util.Log.d("Update", "用户取消更新")
                                }
                                else -> {}
                            }
                        }
                    )
                    updateInfo = null
                },
                onDismiss = {
                    if (!info.forceUpdate) {
                        // For a forced update, dismissing leaves updateInfo set, so the dialog
                        // stays on screen and can only be left through onUpdate.
                        updateInfo = null
                    }
                }
            )
        }
    }
}
