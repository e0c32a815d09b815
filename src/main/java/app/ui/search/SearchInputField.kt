/*
 * Draws the search tab's single-line text field. Edits go to onQueryChange, and only the
 * keyboard's search action calls onSearch. The trailing slot shows a spinner while loading, a
 * clear button when idle with text, and nothing when the query is empty.
 */
package app.ui.search

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.ui.components.SearchFieldDefaults

/**
 * The search tab's field: typing only edits [query]; the keyboard's search action runs [onSearch]; the
 * trailing button clears ([onSearchCleared]) and turns into a spinner while a search [isLoading].
 */
@Composable
fun SearchInputField(
    query: String,
    onQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    onSearchCleared: () -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier,
) {
    // The container colour comes from SearchFieldDefaults as a packed value and is rebuilt into a
    // Color. The focused and unfocused states use the same colour, so the field does not change
    // shade when it gains focus.
    val container = Color(SearchFieldDefaults.containerColor(currentComposer).toULong())
    OutlinedTextField(
        value = query,
        onValueChange = onQueryChange,
        modifier = modifier,
        placeholder = { Text("搜索播客、单集") },
        trailingIcon = {
            if (isLoading) {
                // The spinner takes priority: while loading with text typed, it shows and the
                // clear button does not.
                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
            } else if (query.isNotEmpty()) {
                // The clear button only calls onSearchCleared. Emptying the query is left to that
                // callback.
                IconButton(onClick = onSearchCleared, content = SearchLambdas.clearButtonIcon)
            }
        },
        singleLine = true,
        shape = SearchFieldDefaults.shape,
        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        colors = TextFieldDefaults.colors(
            focusedContainerColor = container,
            unfocusedContainerColor = container,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent,
        ),
    )
}
