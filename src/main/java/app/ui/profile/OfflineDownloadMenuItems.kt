/*
 * Each field is built once, when the object is first loaded, so every read gets the same lambda
 * instance. @JvmField makes each one a plain static field that Java code can read directly.
 */
package app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Contents the offline-download menus, rows and dialogs share: the delete confirm, a row's menu button, and the menu items. */
object OfflineDownloadMenuItems {
    /**
     * The RowScope receiver fits this label into a button's row content. removeText shows the same
     * text without the receiver, for a menu item's text slot.
     */
    @JvmField val textButtonContent: @Composable RowScope.() -> Unit = { Text("删除") }
    @JvmField val menuIcon: @Composable () -> Unit = { Icon(Icons.Default.MoreVert, "更多") }
    @JvmField val markAsPlayedText: @Composable () -> Unit = { Text("标记为已播放") }
    /**
     * A null contentDescription makes accessibility services skip the icon, since the item's text
     * already names the action.
     */
    @JvmField val markAsPlayedIcon: @Composable () -> Unit = { Icon(Icons.Default.Check, null) }
    @JvmField val removeText: @Composable () -> Unit = { Text("删除") }
    @JvmField val removeIcon: @Composable () -> Unit = { Icon(Icons.Default.Delete, null) }
}
