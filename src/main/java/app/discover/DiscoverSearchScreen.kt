/*
 * Builds the discover search screen: a single-line query field that takes focus and opens the
 * keyboard on entry, above a wrapping row of quick tags, plus a pill-shaped chip styled for light
 * or dark themes. The typed text lives in saveable state q. Pressing the keyboard's search action
 * passes it to popBackWithScrollTarget, which stores it in the previous back-stack entry's saved
 * state and then pops this screen.
 */
package app.discover

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import app.ui.components.SearchFieldDefaults

/**
 * Draws a tappable chip whose 999.dp corner radius is larger than half of any chip height, so both
 * ends come out fully rounded.
 */
@Composable
fun DiscoverQuickTagChip(text: String, onClick: () -> Unit) {
    // Treats the theme as dark when the background's luminance is below half. For example, a black
    // background (0.0) gets the dark outline and container, and white (1.0) gets the light ones.
    val isDark = MaterialTheme.colorScheme.background.luminance() < 0.5f
    val outlineColor = if (isDark) Color(0xFF3A3A3C) else Color(0xFFE5E5EA)
    val bg = if (isDark) MaterialTheme.colorScheme.surfaceContainerHigh else Color.White
    Card(
        onClick = onClick,
        shape = RoundedCornerShape(999.dp),
        colors = CardDefaults.cardColors(containerColor = bg),
        elevation = CardDefaults.cardElevation(0.dp),
        border = BorderStroke(0.6.dp, outlineColor)
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 7.dp)
        )
    }
}

@Composable
fun DiscoverSearchScreen(
    navController: NavHostController
) {
    // rememberSaveable keeps the typed query across configuration changes and saved-state
    // restoration, starting from empty.
    var q by rememberSaveable { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current

    // Keyed on Unit, so it runs once when the screen enters composition. By then the
    // focusRequester modifier below is attached, so requestFocus has a target, and show is skipped
    // when there is no keyboard controller.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
        keyboard?.show()
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface)
    ) {
        // The placeholder shows only while q is empty. The search action sends the current query
        // back as the scroll target, even when it is empty. The container color is the same
        // focused or unfocused and dimmed to 60% alpha when disabled. Indicator lines are
        // transparent except in the error state.
        OutlinedTextField(
            value = q,
            onValueChange = { q = it },
            placeholder = {
                Text(
                    text = highlightSearchText(
                        text = DISCOVER_SEARCH_PLACEHOLDER,
                        highlightWords = DISCOVER_SEARCH_HIGHLIGHT_WORDS
                    )
                )
            },
            trailingIcon = {
                if (q.isNotEmpty()) {
                    // Appears only while the query is non-empty and resets it to an empty string
                    // without leaving the screen.
                    IconButton(onClick = { q = "" }) {
                        Icon(imageVector = Icons.Default.Close, contentDescription = null)
                    }
                }
            },
            singleLine = true,
            shape = SearchFieldDefaults.shape,
            keyboardOptions = androidx.compose.foundation.text.KeyboardOptions.Default.copy(
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    val target = q
                    popBackWithScrollTarget(navController, target)
                }
            ),
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color(SearchFieldDefaults.containerColor(currentComposer).toULong()),
                unfocusedContainerColor = Color(SearchFieldDefaults.containerColor(currentComposer).toULong()),
                disabledContainerColor = Color(SearchFieldDefaults.containerColor(currentComposer).toULong()).copy(alpha = 0.6f),
                focusedIndicatorColor = Color.Transparent,
                unfocusedIndicatorColor = Color.Transparent,
                disabledIndicatorColor = Color.Transparent,
                errorIndicatorColor = MaterialTheme.colorScheme.error,
            ),
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .height(SearchFieldDefaults.height.dp)
                    .focusRequester(focusRequester)
        )

        // Wraps tags onto new lines when they run past the width, with 10.dp gaps between tags in
        // a row and between rows.
        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The quick tags (ScreenContent kind 1): a zone's tag returns to discover scrolled to
            // that zone, "中文" opens the China chart.
            ScreenContent(navController, 1)(null)
        }
    }
}

// Hands the keyword to the previous screen as its scroll target and returns to it.
internal fun popBackWithScrollTarget(navController: NavHostController, target: String) {
    // The key is written before popping because previousBackStackEntry points at the destination
    // only while this screen is still on top. When there is no previous entry, the write is
    // skipped but the pop still runs.
    navController.previousBackStackEntry?.savedStateHandle
        ?.set("discover_scroll_target", target)
    navController.popBackStack()
}
