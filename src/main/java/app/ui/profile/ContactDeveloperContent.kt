package app.ui.profile

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import app.ui.compose.BackNavigationLambda

/** The developer's WeChat account, the one the incentive steps name too. */
private const val DEVELOPER_WECHAT = "demo_user01"

/**
 * Body of the contact page: the developer's WeChat account with a button that copies it (and says so), which is
 * also how users join the user group.
 */
@Composable
fun ProfileScreenContent(clipboardManager: ClipboardManager, context: Context, modifier: Modifier = Modifier) {
    Column(modifier.padding(24.dp), Arrangement.spacedBy(16.dp), Alignment.Start) {
        Text("有问题或建议，欢迎添加开发者微信；加入用户群也请添加此微信。", style = MaterialTheme.typography.bodyMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("微信号：$DEVELOPER_WECHAT", fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            TextButton(onClick = {
                clipboardManager.setText(AnnotatedString(DEVELOPER_WECHAT))
                Toast.makeText(context, "已复制微信号", Toast.LENGTH_SHORT).show()
            }) { Text("复制") }
        }
    }
}

/** Steps of the Xiaohongshu incentive (LambdaDispatcher 1), drawn by the incentive page (incentiveScreen). */
@Suppress("UNCHECKED_CAST")
internal val incentiveSteps = composableLambdaInstance(229891209, false, LambdaDispatcher(1)) as @Composable () -> Unit

/** The contact page (route profile/contact, NavContentRouter 3): its top bar and the developer's WeChat account. */
object ContactDeveloperComposables {
    @JvmStatic
    @Composable
    fun ContactDeveloperScreen(navController: NavHostController) {
        Scaffold(topBar = { BackNavigationLambda(navController, 9)() }, containerColor = MaterialTheme.colorScheme.surface) { padding ->
            ProfileScreenContent(LocalClipboardManager.current, LocalContext.current, Modifier.fillMaxSize().padding(padding))
        }
    }
}
