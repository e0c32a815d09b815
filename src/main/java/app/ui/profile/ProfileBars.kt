package app.ui.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.ui.components.LazyIcons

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
    @JvmField val titleLambda: @Composable () -> Unit = { Text("使用情况") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}

/** Top-bar title and back icon of the incentive page. */
object XiaohongshuIncentiveBars {
    @JvmField val titleLambda: @Composable () -> Unit = { Text("活动方案") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
}

/**
 * Fixed pieces of the settings pages: top bars (settings, dark mode), the log-out (1) and
 * delete-account (2) dialogs with their confirm and cancel buttons, the user-id sheet (3) and its
 * copy button.
 */
object ButtonIconRegistry {
    @JvmField val titleLambda: @Composable () -> Unit = { Text("设置") }
    @JvmField val iconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
    @JvmField val darkModeTitleLambda: @Composable () -> Unit = { Text("深色模式") }
    @JvmField val darkModeIconLambda: @Composable () -> Unit = { Icon(LazyIcons.getIcon(), contentDescription = "返回") }
    @JvmField val dialogTitle1: @Composable () -> Unit = { Text("退出登录") }
    @JvmField val dialogText1: @Composable () -> Unit = { Text("确定要退出当前账号吗？") }
    @JvmField val dialogTitle2: @Composable () -> Unit = { Text("删除账号") }
    @JvmField val dialogText2: @Composable () -> Unit = { Text("删除账号后，本机的登录信息将被清除，收藏、关注与会员权益将无法在本机继续使用。确定要删除吗？") }
    @JvmField val dialogTitle3: @Composable () -> Unit = { Text("用户 ID") }
    @JvmField val firstButtonContent: @Composable RowScope.() -> Unit = { Text("退出") }
    @JvmField val secondButtonContent: @Composable RowScope.() -> Unit = { Text("删除") }
    @JvmField val textButtonContent: @Composable RowScope.() -> Unit = { Text("复制") }
    @JvmField val firstDialogButtonContent: @Composable RowScope.() -> Unit = { Text("取消") }
    @JvmField val secondDialogButtonContent: @Composable RowScope.() -> Unit = { Text("取消") }
    @JvmField val thirdDialogButtonContent: @Composable RowScope.() -> Unit = { Text("关闭") }
}
