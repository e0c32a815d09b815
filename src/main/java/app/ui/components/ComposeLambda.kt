/*
 * Builds one of several small dialog pieces from a single shared state holder, chosen by the
 * constructor's tag: a confirmation body with a checkbox, plain dialog buttons, a clear-search
 * icon, a name text field, a delete prompt, or a terms-agreement row. Each branch passes the same
 * state and a numeric code into a click or change callback object, and any label or icon comes
 * from a shared content holder. Branches that read the state cast its value to the type they
 * expect, so the holder must contain that type whenever that tag is composed.
 */
package app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

import app.login.CircularCheckbox
import app.discover.DiscoverSearchLambdas
import app.ui.ScreenLambdasA
import app.ui.StateSetterAction
import app.ui.profile.OfflineDownloadMenuItems
import app.ui.profile.PlaylistMenuLambdas
import app.ui.profile.ButtonIconRegistry
import app.ui.profile.ResetFlagAction

/**
 * Shared composable body for several screens; [tag] selects which content is emitted
 * for the given [state].
 */
internal class ComposeLambda(
    private val state: MutableState<Any?>,
    private val tag: Int,
) {
    /**
     * Declared as an operator so an instance can be called like a function, as instance(), from
     * inside another composable.
     */
    @Composable
    operator fun invoke() {
        // The tag is fixed when the object is built, so each recomposition takes the same branch
        // and only the state value can change what is drawn.
        when (tag) {
            0 -> {
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Informs the user that Chinese audio and bilingual subtitles are generated
                    // first and then downloaded automatically.
                    Text(text = "先生成中文音频和双语字幕，完成后会自动下载。")
                    // The whole row is clickable, so tapping the label text also triggers an
                    // action, and that action is separate from the checkbox's own change callback.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = ClearStateAction(state = state, tag = 0)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The state must hold a non-null Boolean here. Null or any other type
                        // makes the cast throw while composing. Reading value also makes this
                        // scope recompose when the state changes.
                        Checkbox(
                            checked = state.value as Boolean,
                            onCheckedChange = StateSetterLambda(state = state, tag = 0),
                            modifier = Modifier.testTag("offline-download.skip-confirmation")
                        )
                        Text(text = "下次不再提示")
                    }
                }
            }
            // This button never reads the state. It only hands the state to its click action, so
            // the button does not recompose when the value changes.
            1 -> {
                TextButton(
                    onClick = ClearStateAction(state = state, tag = 5),
                    content = DialogComposables.dialogLambdaB,
                )
            }
            2 -> {
                // A string that is empty or only whitespace counts as blank and hides the button.
                // For example, "  " shows nothing, while "a" shows the icon.
                if (!(state.value as String).isBlank()) {
                    IconButton(
                        onClick = ClearStateAction(state = state, tag = 8),
                        content = DiscoverSearchLambdas.iconButtonContent,
                    )
                }
            }
            // The numeric code passed with the state is interpreted by the action class. The
            // visible label comes entirely from the shared content slot.
            3 -> {
                TextButton(
                    onClick = StateSetterAction(state = state, tag = 5),
                    content = ScreenLambdasA.slotSix,
                )
            }
            4 -> {
                TextButton(
                    onClick = StateSetterAction(state = state, tag = 7),
                    content = ScreenLambdasA.slotTwo,
                )
            }
            5 -> {
                TextButton(
                    onClick = StateSetterAction(state = state, tag = 22),
                    content = OfflineDownloadMenuItems.dialogButtonContent,
                )
            }
            6 -> {
                TextButton(
                    onClick = StateSetterAction(state = state, tag = 27),
                    content = PlaylistMenuLambdas.nameDialogButtonContent,
                )
            }
            7 -> {
                // Read once so that the field and the cast use the same snapshot of the value. A
                // non-String value throws here.
                val query = state.value as String
                // The field always displays the state's value, so typed text appears only after
                // the change callback writes it back into that state.
                TextField(
                    value = query,
                    onValueChange = StateSetterLambda(state = state, tag = 12),
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = PlaylistMenuLambdas.nameFieldPlaceholder,
                    singleLine = true
                )
            }
            8 -> {
                TextButton(
                    onClick = StateSetterAction(state = state, tag = 28),
                    content = PlaylistMenuLambdas.deleteDialogButtonContent,
                )
            }
            9 -> {
                // The nullable cast and safe calls allow a null playlist or list. In that case the
                // interpolated name prints as the text "null" rather than throwing.
                Text(
                    text = "确定要删除播放列表 \"${(state.value as PlaylistWithEpisodes?)?.list?.listName}\" 吗？此操作将同时删除列表中的所有收藏内容。"
                )
            }
            // The same action class is reused by the next two buttons with different codes (10, 5,
            // 11), so the code alone tells the three clicks apart.
            10 -> {
                TextButton(
                    onClick = ResetFlagAction(state = state, tag = 10),
                    content = ButtonIconRegistry.firstDialogButtonContent,
                )
            }
            11 -> {
                TextButton(
                    onClick = ResetFlagAction(state = state, tag = 5),
                    content = ButtonIconRegistry.secondDialogButtonContent,
                )
            }
            12 -> {
                TextButton(
                    onClick = ResetFlagAction(state = state, tag = 11),
                    content = ButtonIconRegistry.thirdDialogButtonContent,
                )
            }
            else -> {
                // Handles every tag outside 0 to 12, including negative values. Like tag 0, it
                // expects a Boolean state.
                Column(
                    horizontalAlignment = Alignment.Start,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Asks the user to first read and agree to the terms of service and privacy
                    // policy.
                    Text(
                        text = "请先阅读并同意服务条款和隐私政策",
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = ResetFlagAction(state = state, tag = 12)),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        // The explicit 20 dp size and theme colors keep the checkbox in line with
                        // the adjacent text. Its change callback uses a different code from the
                        // row's click action.
                        CircularCheckbox(
                            checked = state.value as Boolean,
                            onCheckedChange = StateSetterLambda(state = state, tag = 14),
                            modifier = Modifier.size(20.dp),
                            checkedColor = MaterialTheme.colorScheme.primary,
                            borderColor = MaterialTheme.colorScheme.outline,
                            checkmarkColor = MaterialTheme.colorScheme.onPrimary
                        )
                        Text(
                            text = "我已阅读并同意",
                            modifier = Modifier.padding(start = 8.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }
}
