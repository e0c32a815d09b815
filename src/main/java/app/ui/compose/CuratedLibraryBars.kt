package app.ui.compose

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle

/** Top-bar title and back icon of the curated library (BackNavigationLambda 0 and 1). */
object CuratedLibraryBars {
    @JvmField val titleLambda: @Composable () -> Unit = { NavigationBarTitle("精选播客库") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}
