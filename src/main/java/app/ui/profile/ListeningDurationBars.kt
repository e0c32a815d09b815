package app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.components.LazyIcons

/** Fixed pieces of the listening-duration page: top-bar title and back icon, retry labels. */
object ListeningDurationBars {
    val titleLambda: @Composable () -> Unit = { Text("收听时长") }
    val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
    val retryLabel: @Composable RowScope.() -> Unit = { Text("重试") }
    val retryFooterLabel: @Composable RowScope.() -> Unit = { Text("重新加载") }
}
