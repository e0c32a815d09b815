/*
 * Builds the profile section's settings screens in Compose: the main settings list, the dark-mode
 * page, and the row and footer composables they are made from. SettingsScreen reads login state
 * and user name from AppStores flows and settings from AppSettings flows. It keeps six remembered
 * MutableState holders and passes the holders, not their values, into SettingsScreenContent and
 * the click actions, so those can change the screen. Each dialog after the Scaffold is shown while
 * its flag is true. checkForAppUpdate writes the checking flag and the pending decision, and a
 * non-null decision brings up the update dialog except on the store channel.
 */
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
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import android.content.Context
import android.widget.Toast
import app.compose.runtime.UpdateManager
import app.ui.podcast.NavigationClickAction
import app.ui.NavStateAction
import app.ui.update.UpdateDialog

/**
 * One choice row on the dark-mode page: the whole padded row is the click target, and a check mark
 * appears only when selected is true.
 */
@Composable
internal fun darkModeOptionRow(title: String, onClick: () -> Unit, selected: Boolean) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 20.dp, vertical = 18.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the title fill the free width, so the check mark sits at the row's end.
        Text(text = title, style = profileListItemTextStyle(), modifier = Modifier.weight(1f))
        if (selected) {
            // The 20.sp size is turned into dp through the current density, so the check mark
            // grows with the user's font scale like the text beside it.
            Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(with(LocalDensity.current) { 20.sp.toDp() }))
        }
    }
}

/**
 * The follow-system switch is on only when the stored mode is SYSTEM. The State object itself goes
 * to SettingsAndLoginLambda together with that flag, and the returned function is called with the
 * Scaffold's padding.
 */
@Composable
fun SettingsDarkModeScreen(navController: NavHostController) {
    // The State is kept as an object so it can be handed on; the delegate below reads it and
    // recomposes this screen when the flow emits.
    val modeState = AppSettings.colorModeFlow.collectAsState()
    val mode by modeState
    val switchOn = mode == ThemeMode.SYSTEM
    Scaffold(topBar = { ProfilePageTopBar(ButtonIconRegistry.darkModeTitleLambda, ButtonIconRegistry.darkModeIconLambda, NavigationClickAction(navController, 16)) }, containerColor = MaterialTheme.colorScheme.surfaceVariant) { padding ->
        SettingsAndLoginLambda(modeState, 0, switchOn)(padding)
    }
}

/**
 * iconRes must be a drawable resource id, because painterResource loads it here.
 */
@Composable
internal fun settingsActionItem(iconRes: Int, title: String, onClick: () -> Unit) {
    ProfileListItem(icon = painterResource(iconRes), title = title, onClick = onClick)
}

/**
 * Holds no state of its own: the switch shows whatever checked the caller passes, so
 * onCheckedChange must update that value or the switch flips back.
 */
@Composable
internal fun followSystemRow(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 20.dp, vertical = 18.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) and the end padding keep the title and the wrapped description clear of the
        // switch.
        Column(modifier = Modifier.weight(1f).padding(end = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.Start) {
            Text(text = "跟随系统", style = profileListItemTextStyle())
            Text(text = "开启后，将跟随系统打开或关闭深色模式", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // Uses the same checked colours as the keep-screen-on switch, so the two switches look
        // alike.
        Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(checkedThumbColor = MaterialTheme.colorScheme.onPrimary, checkedTrackColor = MaterialTheme.colorScheme.primary))
    }
}

/**
 * clickable comes before padding in the modifier chain, so the 24dp gap above the text is
 * clickable too.
 */
@Composable
fun settingsLegalFooter(onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(top = 24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Top) {
        // Both footer lines use the same faded colour (alpha 0.4) and an 11sp label style.
        Text(text = "Copyright@2025", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f), style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp))
        Text(text = "示例团队版权所有", color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f), style = MaterialTheme.typography.labelSmall.copy(fontSize = 11.sp))
    }
}

/**
 * Icon and title are fixed. The caller owns checked and must update it in onCheckedChange for the
 * switch to move.
 */
@Composable
internal fun settingsToggleItem(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    ProfileListItem(icon = painterResource(R.drawable.ic_sf_sun_max), title = "在播放页和字幕页中保持屏幕常亮", trailing = {
        // The checked thumb takes onPrimary and the checked track primary.
        Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(checkedThumbColor = MaterialTheme.colorScheme.onPrimary, checkedTrackColor = MaterialTheme.colorScheme.primary))
    })
}

/**
 * A list row with a value shown at its end, such as a ThemeMode.displayName or a font-size label.
 */
@Composable
internal fun settingsValueItem(iconRes: Int, title: String, value: String, onClick: () -> Unit) {
    // The value takes onSurfaceVariant over the list item's text style.
    ProfileListItem(icon = painterResource(iconRes), title = title, onClick = onClick, trailing = { Text(value, color = MaterialTheme.colorScheme.onSurfaceVariant, style = profileListItemTextStyle()) })
}

/** One choice of the font-size dialog. */
data class FontScaleOption(val label: String, val scale: Float)

/** The dark-mode row's value text. */
val ThemeMode.displayName: String
    get() = when (this) {
        // The when has no else branch, so adding a ThemeMode value stops this from compiling until
        // it gets a label.
        ThemeMode.SYSTEM -> "跟随系统"
        ThemeMode.LIGHT -> "普通模式"
        ThemeMode.DARK -> "深色模式"
    }

/**
 * The choices run from 0.9 to 1.3 in steps of 0.1, with 1f as the default entry.
 */
internal val FontScaleOptions = listOf(FontScaleOption("小", 0.9f), FontScaleOption("默认", 1f), FontScaleOption("大", 1.1f), FontScaleOption("特大", 1.2f), FontScaleOption("超大", 1.3f))

/**
 * The confirm button only closes the dialog. A pick reaches onScaleSelected as the option's scale,
 * and the content lambda returned by FontScaleOptionsContent is called at once inside the text
 * slot.
 */
@Composable
private fun FontScaleDialog(fontScale: Float, onScaleSelected: (Float) -> Unit, onDismiss: () -> Unit) {
    AlertDialog(onDismissRequest = onDismiss, confirmButton = { TextButton(onClick = onDismiss, content = ButtonIconRegistry.firstDialogButtonContent) }, title = ButtonIconRegistry.fontScaleTitle, text = { FontScaleOptionsContent(fontScale) { onScaleSelected(it.scale) }() })
}

@Composable
fun SettingsScreen(navController: NavHostController) {
    val isLoggedIn by AppStores.isLoggedIn.collectAsState()
    val phone by AppStores.userNameFlow.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // remember(context) runs channel detection once per context instead of on every recomposition.
    val isStoreChannel = remember(context) { ChannelDetector.detectChannel(context).channel == ThemeStoreMode.STORE }
    val clipboard = LocalClipboardManager.current

    // Each flag exists both as a MutableState object, passed to the content and actions, and as a
    // delegated var used here. Both point to one state, so a write from either side is seen by the
    // other.
    val isCheckingState = remember { mutableStateOf(false) }
    val updateInfoState = remember { mutableStateOf<AppUpdateDecision?>(null) }
    var updateInfo by updateInfoState

    val confirmExitState = remember { mutableStateOf(false) }
    var showConfirmExitDialog by confirmExitState
    val otherMethodState = remember { mutableStateOf(false) }
    var showOtherMethodDialog by otherMethodState
    val fontScaleDialogState = remember { mutableStateOf(false) }
    var showFontScaleDialog by fontScaleDialogState
    val phoneDetailState = remember { mutableStateOf(false) }
    var showPhoneDetailSheet by phoneDetailState

    // The list rows open the dialogs through these states: log out (confirmExit), delete account
    // (otherMethod), font size, user id (phoneDetail).
    Scaffold(topBar = { ProfilePageTopBar(ButtonIconRegistry.titleLambda, ButtonIconRegistry.iconLambda, NavigationClickAction(navController, 17)) }, containerColor = MaterialTheme.colorScheme.surface) { padding ->
        SettingsScreenContent(isLoggedIn, navController, isStoreChannel, scope, context, fontScaleDialogState, isCheckingState, updateInfoState, confirmExitState, otherMethodState, phoneDetailState)(padding)
    }

    // fontScaleFlow is collected only while this dialog is open. A pick saves through
    // AppSettings.setFontScale and closes the dialog; dismissing closes it with no change.
    if (showFontScaleDialog) {
        val fontScale by AppSettings.fontScaleFlow.collectAsState()
        FontScaleDialog(fontScale, onScaleSelected = { scale -> AppSettings.setFontScale(scale); showFontScaleDialog = false }, onDismiss = { showFontScaleDialog = false })
    }
    // The confirm button hands confirmExitState to NavStateAction. Cancel and a tap outside just
    // clear the flag.
    if (showConfirmExitDialog) {
        AlertDialog(onDismissRequest = { showConfirmExitDialog = false }, confirmButton = { TextButton(onClick = NavStateAction(navController, confirmExitState, 2), content = ButtonIconRegistry.firstButtonContent) }, dismissButton = { TextButton(onClick = { showConfirmExitDialog = false }, content = ButtonIconRegistry.firstDialogButtonContent) }, title = ButtonIconRegistry.dialogTitle1, text = ButtonIconRegistry.dialogText1)
    }
    // Same pattern as the log-out dialog, driven by otherMethodState.
    if (showOtherMethodDialog) {
        AlertDialog(onDismissRequest = { showOtherMethodDialog = false }, confirmButton = { TextButton(onClick = NavStateAction(navController, otherMethodState, 3), content = ButtonIconRegistry.secondButtonContent) }, dismissButton = { TextButton(onClick = { showOtherMethodDialog = false }, content = ButtonIconRegistry.secondDialogButtonContent) }, title = ButtonIconRegistry.dialogTitle2, text = ButtonIconRegistry.dialogText2)
    }
    // When phone is null the dialog shows the not-logged-in text, and Copy puts nothing on the
    // clipboard but still closes the dialog.
    if (showPhoneDetailSheet) {
        // Copy puts the shown text on the clipboard and closes the sheet.
        AlertDialog(onDismissRequest = { showPhoneDetailSheet = false }, confirmButton = { TextButton(onClick = { phone?.let { clipboard.setText(AnnotatedString(it)) }; showPhoneDetailSheet = false }, content = ButtonIconRegistry.textButtonContent) }, dismissButton = { TextButton(onClick = { showPhoneDetailSheet = false }, content = ButtonIconRegistry.thirdDialogButtonContent) }, title = ButtonIconRegistry.dialogTitle3, text = { Text(phone ?: "未登录") })
    }

    // 显示更新对话框（仅在应用市场/商店渠道禁用）
    if (!isStoreChannel) {
        // The dialog is shown for as long as updateInfo is non-null. Clearing it is the only way
        // the dialog is hidden. onUpdate clears it right after starting the update, so the
        // progress and result callbacks arrive after the dialog is gone and are only logged.
        // Confirm opens the download link; dismiss (not for a forced update) closes the dialog.
        updateInfo?.let { info ->
            UpdateDialog(
                decision = info,
                onDismiss = { DismissUpdateAction(info, updateInfoState, 0).invoke() },
                onConfirmUpdate = { UpdateDialogAction(context, info, updateInfoState, 0).invoke() }
            )
        }
    }
}

/**
 * The settings "check for update" row: asks the server (UpdateManager), keeping [checking] true
 * meanwhile. An available or forced update goes to [pendingUpdate] (the update dialog); otherwise
 * a toast says the app is current, or why the check failed.
 */
suspend fun checkForAppUpdate(context: Context, checking: MutableState<Boolean>, pendingUpdate: MutableState<AppUpdateDecision?>) {
    // The flag is reset before the result is handled, so it goes false after both a success and a
    // failure.
    checking.value = true
    val outcome = UpdateManager.checkForUpdate(true)
    checking.value = false
    // A toast is shown when the decision is null or has neither flag. For example, hasUpdate=false
    // and forceUpgrade=true still goes to pendingUpdate.
    outcome.onSuccess { decision ->
        if (decision == null || (!decision.hasUpdate && !decision.forceUpgrade)) {
            Toast.makeText(context, "当前已是最新版本（2.2.14）", Toast.LENGTH_SHORT).show()
        } else {
            // A non-null value makes SettingsScreen draw UpdateDialog on its next recomposition,
            // but only when it is not the store channel.
            pendingUpdate.value = decision
        }
    }
    // When the error has no message, a fixed try-again text stands in for it after the prefix.
    outcome.onFailure { error ->
        Toast.makeText(context, "检查更新失败：" + (error.message ?: "请稍后再试"), Toast.LENGTH_SHORT).show()
    }
}
