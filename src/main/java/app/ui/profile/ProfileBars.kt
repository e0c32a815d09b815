package app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import app.ui.components.LazyIcons
import app.ui.components.NavigationTopAppBar

/** The cached composable lambda of LambdaSwitch [id] under its group [key]. */
@Suppress("UNCHECKED_CAST")
private fun switchLambda(key: Int, id: Int) = composableLambdaInstance(key, false, LambdaSwitch(id)) as @Composable () -> Unit

/** Top-bar title and back icon of the about page, and its two document links. */
object AboutBaytBars {
    @JvmField val titleLambda: @Composable () -> Unit = { Text("关于 Bayt") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
    @JvmField val leadingLinkContent: @Composable RowScope.() -> Unit = { Text("服务条款", style = MaterialTheme.typography.bodyMedium) }
    @JvmField val trailingLinkContent: @Composable RowScope.() -> Unit = { Text("隐私政策", style = MaterialTheme.typography.bodyMedium) }
}

/** Top-bar title and back icon of the contact page. */
object ContactDeveloperBars {
    @JvmField val titleLambda: @Composable () -> Unit = { Text("联系开发者") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}

/** Top-bar title and back icon of the usage page. */
object UsageOverviewBars {
    @JvmField val titleLambda: @Composable () -> Unit = switchLambda(638131211, 27)
    @JvmField val iconLambda: @Composable () -> Unit = switchLambda(-1793831702, 28)
}

/** Top-bar title and back icon of the incentive page. */
object XiaohongshuIncentiveBars {
    @JvmField val titleLambda: @Composable () -> Unit = switchLambda(-1605900965, 29)
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}

/**
 * Fixed pieces of the settings pages: top bars (settings, dark mode), the log-out (1) and
 * delete-account (2) dialogs with their confirm and cancel buttons, the user-id sheet (3) and its
 * copy button.
 */
object ButtonIconRegistry {
    @JvmField val titleLambda: @Composable () -> Unit = switchLambda(-1572599813, 17)
    @JvmField val iconLambda: @Composable () -> Unit = switchLambda(107869082, 26)
    @JvmField val darkModeTitleLambda: @Composable () -> Unit = switchLambda(-1036930604, 23)
    @JvmField val darkModeIconLambda: @Composable () -> Unit = switchLambda(-708735373, 24)
    @JvmField val dialogTitle1: @Composable () -> Unit = switchLambda(1192202113, 18)
    @JvmField val dialogText1: @Composable () -> Unit = switchLambda(-255804734, 19)
    @JvmField val dialogTitle2: @Composable () -> Unit = switchLambda(-1266922336, 20)
    @JvmField val dialogText2: @Composable () -> Unit = switchLambda(1580038113, 21)
    @JvmField val dialogTitle3: @Composable () -> Unit = switchLambda(568920511, 22)
    @JvmField val fontScaleTitle: @Composable () -> Unit = switchLambda(342883745, 25)
    @JvmField val firstButtonContent: @Composable RowScope.() -> Unit = { Text("退出") }
    @JvmField val secondButtonContent: @Composable RowScope.() -> Unit = { Text("删除") }
    @JvmField val textButtonContent: @Composable RowScope.() -> Unit = { Text("复制") }
    @JvmField val firstDialogButtonContent: @Composable RowScope.() -> Unit = { Text("取消") }
    @JvmField val secondDialogButtonContent: @Composable RowScope.() -> Unit = { Text("取消") }
    @JvmField val thirdDialogButtonContent: @Composable RowScope.() -> Unit = { Text("关闭") }
}

/**
 * Top bar of the profile pages, as BackNavigationLambda draws theirs (that holder waits for the
 * other pages' pieces): [title], and a back button showing [icon] that runs [onBack].
 */
@Composable
fun ProfilePageTopBar(title: @Composable () -> Unit, icon: @Composable () -> Unit, onBack: () -> Unit) {
    NavigationTopAppBar(
        title = title,
        navigationIcon = { IconButton(onClick = onBack, content = icon) },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
    )
}
