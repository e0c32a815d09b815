package app.ui.profile

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.ui.components.LazyIcons

/** Fixed pieces of the playlist pages: the back icon of the playlist detail bar (BackNavigationLambda 13). */
object PlaylistMenuLambdas {
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}
