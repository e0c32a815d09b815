package app.ui.components

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes

/**
 * Parts of the playlists screen's dialogs, by [id]: 6 and 8 the cancel buttons (they close the
 * dialog whose flag is [state]), 7 the new-name field of the rename dialog, 9 the question of the
 * delete dialog about the playlist in [state].
 */
class DialogContentLambda(private val state: MutableState<*>, private val id: Int) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        when (id) {
            7 -> {
                val name = state as MutableState<String>
                OutlinedTextField(value = name.value, onValueChange = { name.value = it }, singleLine = true, placeholder = { Text("输入新名称") })
            }
            9 -> Text("确定删除「${(state.value as PlaylistWithEpisodes?)?.list?.listName.orEmpty()}」吗？")
            else -> TextButton(onClick = { (state as MutableState<Boolean>).value = false }) { Text("取消") }
        }
    }
}
