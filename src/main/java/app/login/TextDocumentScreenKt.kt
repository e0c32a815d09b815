/*
 * Shows a text document as a page with a top bar that has a back button, above a scrollable body.
 * The screen owns two state holders: the text, and a loading flag that starts true. It hands both
 * to a TextDocumentEffect that runs as a launched side effect. The body reads the same holders and
 * shows a placeholder while the flag is true, and the text otherwise. The back button pops the
 * controller's back stack.
 */
@file:JvmName("TextDocumentScreenKt")

package app.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import app.document.TextDocumentEffect

@Composable
fun TextDocumentScreen(
    navController: NavHostController,
    title: String,
    resId: Int
) {
    val context = LocalContext.current
    val documentText = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(true) }
    // Keyed on context and resId, so a new effect object is built when either changes, which in
    // turn restarts the LaunchedEffect below.
    val effect = remember(context, resId) {
        TextDocumentEffect(context, resId, documentText, loading)
    }
    // The effect object itself is the coroutine block. A change of resId or of the effect instance
    // cancels the running block and launches it again.
    LaunchedEffect(resId, effect)
    Scaffold(
        topBar = { TextDocumentTopBar(title, navController) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { padding ->
        TextDocumentContent(padding, loading, documentText)
    }
}

/** The document page's top bar: back and the document's title. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TextDocumentTopBar(title: String, navController: NavHostController) {
    // The bar uses the surface colour, the same colour as the Scaffold container and the body
    // background.
    TopAppBar(
        title = { NavigationBarTitle(title) },
        navigationIcon = {
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(LazyIcons.getIcon(), contentDescription = "返回", modifier = Modifier.size(24.dp))
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
    )
}

/** The document: "加载中..." while loading, then the text, scrollable. */
@Composable
fun TextDocumentContent(padding: PaddingValues, loading: MutableState<Boolean>, text: MutableState<String>) {
    // background comes before padding, so the surface colour fills the whole area, including the
    // Scaffold's inset region, while the content sits inside it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
            .padding(padding)
    ) {
        if (loading.value) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    text = "加载中...",
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        } else {
            // Scrolling is applied before padding, so the 20 by 16 dp padding scrolls along with
            // the text instead of staying fixed.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 16.dp)
            ) {
                // Line height is 1.6 times the bodyMedium line height, so a 20 sp base gives 32
                // sp.
                Text(
                    text = text.value,
                    color = MaterialTheme.colorScheme.onSurface,
                    lineHeight = MaterialTheme.typography.bodyMedium.lineHeight * 1.6f,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
