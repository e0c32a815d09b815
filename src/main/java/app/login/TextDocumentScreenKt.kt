package app.login

import androidx.compose.material3.MaterialTheme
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
    // Rebuilt when context or resId changes. The text and loading states are not keyed, so they
    // keep earlier values until the new effect sets them.
    val effect = remember(context, resId) {
        TextDocumentEffect(context, resId, documentText, loading)
    }
    // A key change cancels the running effect and starts it again.
    LaunchedEffect(resId, effect)
    Scaffold(
        topBar = { TextDocumentTopBar(title, navController) },
        containerColor = MaterialTheme.colorScheme.surface
    ) { padding ->
        TextDocumentContent(padding, loading, documentText)
    }
}
