/*
 * Shows a screen of numbered steps followed by profile content, under a top bar whose back action
 * is built from the navigation controller. incentiveStep draws one step as a small filled circle
 * carrying its number, beside a bold title over a muted description. incentiveScreen reads the
 * clipboard manager and context from the composition, lays out incentiveSteps() and
 * ProfileScreenContent in a column inset by the Scaffold padding, and passes both values down to
 * the profile content.
 */
package app.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ui.compose.BackNavigationLambda

@Composable
fun incentiveStep(step: Int, title: String, description: String) {
    // Top alignment keeps the number circle level with the title's first line, even when the
    // description runs to several lines.
    Row(
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        Surface(
            modifier = Modifier.size(24.dp),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.primary
        ) {
            // The step number is shown as its decimal text, so step 2 reads "2".
            Text(
                text = step.toString(),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.Center
            )
        }
        Column(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Text(
                text = description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

@Composable
fun incentiveScreen(navController: NavHostController) {
    val clipboardManager = LocalClipboardManager.current
    val context = LocalContext.current

    Scaffold(
        topBar = {
            BackNavigationLambda(navController, 20)()
        },
        containerColor = MaterialTheme.colorScheme.surface
    ) { padding ->
        // The three steps, then the developer's WeChat account that the last step names, with its copy button.
        Column(Modifier.padding(padding)) {
            incentiveSteps()
            // The clipboard manager and context are read at the top of incentiveScreen, during
            // composition, and handed over here.
            ProfileScreenContent(
                clipboardManager = clipboardManager,
                context = context,
                modifier = Modifier
                    .fillMaxSize()
            )
        }
    }
}
