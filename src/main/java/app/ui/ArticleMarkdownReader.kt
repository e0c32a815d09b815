/*
 * Loads a markdown article, splits it into styled blocks and shows them in a full-screen reader
 * dialog. ArticleMarkdownReaderDialog runs loadArticle through produceState, keyed on the URL, the
 * fallback title and a reload counter. loadArticle reads the text off the main thread and passes
 * it to parseArticleMarkdown. That parser walks the lines and keeps paragraph, quote and list
 * buffers, which the flush helpers turn into blocks; parseInlineMarkdown styles the text spans.
 * The resulting ArticleState drives ArticleMarkdownReaderScaffold, which shows a spinner, an error
 * with Retry, or a LazyColumn of ArticleMarkdownBlockView items. Retry bumps the shared counter,
 * and that restarts the load.
 */
package app.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.playback2.ResolveAudioUrlLambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Converts inline markdown (bold, italic, inline code and links) into styled text.
 */
private fun parseInlineMarkdown(input: String): AnnotatedString {
    // Scans left to right. Each branch either emits a styled span and jumps past its closing
    // marker, or emits the opening character as plain text and moves on by its length, so index
    // always grows and the loop ends.
    return buildAnnotatedString {
        var index = 0
        val codeBg = Color(0x14000000)
        while (index < input.length) {
            when {
                // Double markers are tested before single ones, so "**" is never read as an italic
                // span around an empty string.
                input.startsWith("**", index) || input.startsWith("__", index) -> {
                    val marker = input.substring(index, index + 2)
                    val end = input.indexOf(marker, startIndex = index + 2)
                    // The span must have content. For "**a**", end is 3, "a" is made bold and
                    // index jumps to 5. For "****", end equals index + 2, so the first "**" is
                    // emitted literally.
                    if (end > index + 2) {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            // The inner text is parsed again, so "**a _b_**" nests italics inside
                            // bold.
                            append(parseInlineMarkdown(input.substring(index + 2, end)))
                        }
                        index = end + 2
                    } else {
                        append(marker)
                        index += 2
                    }
                }
                // A lone asterisk or underscore opens italics up to the next identical character,
                // so "x_y_z" renders y in italics.
                input[index] == '*' || input[index] == '_' -> {
                    val marker = input[index].toString()
                    val end = input.indexOf(marker, startIndex = index + 1)
                    if (end > index + 1) {
                        withStyle(SpanStyle(fontStyle = FontStyle.Italic)) {
                            append(parseInlineMarkdown(input.substring(index + 1, end)))
                        }
                        index = end + 1
                    } else {
                        append(input[index])
                        index++
                    }
                }
                // Code span contents are appended raw, with no recursion, so markers inside
                // backticks stay literal.
                input[index] == '`' -> {
                    val end = input.indexOf('`', startIndex = index + 1)
                    if (end > index + 1) {
                        withStyle(
                            SpanStyle(
                                fontFamily = FontFamily.Monospace,
                                background = codeBg
                            )
                        ) {
                            append(input.substring(index + 1, end))
                        }
                        index = end + 1
                    } else {
                        append('`')
                        index++
                    }
                }
                input[index] == '[' -> {
                    val labelEnd = input.indexOf(']', startIndex = index + 1)
                    // A URL part is recognised only when "(" directly follows "]"; labelEnd is -1
                    // when no "]" exists, and the > 0 test rejects that case.
                    val urlStart = if (labelEnd > 0 && labelEnd + 1 < input.length && input[labelEnd + 1] == '(') labelEnd + 1 else -1
                    val urlEnd = if (urlStart >= 0) input.indexOf(')', startIndex = urlStart + 1) else -1
                    // Both the label and the URL must be non-empty. Only the label is shown,
                    // coloured and underlined; the URL text is dropped. For "[docs](x)", labelEnd
                    // is 5, urlStart 6, urlEnd 8, and index resumes at 9.
                    if (labelEnd > index + 1 && urlEnd > urlStart + 1) {
                        withStyle(
                            SpanStyle(
                                color = Color(0xFF2F6FED),
                                textDecoration = TextDecoration.Underline
                            )
                        ) {
                            append(parseInlineMarkdown(input.substring(index + 1, labelEnd)))
                        }
                        index = urlEnd + 1
                    } else {
                        append('[')
                        index++
                    }
                }
                else -> {
                    append(input[index])
                    index++
                }
            }
        }
    }
}

/**
 * Renders one block. The first flag removes the top padding of a leading heading or section title,
 * so the article starts flush under the top bar.
 */
@Composable
private fun ArticleMarkdownBlockView(block: ArticleMarkdownBlock, first: Boolean) {
    when (block) {
        is Heading -> {
            // Level 1 gets headlineMedium at 30sp, level 2 headlineSmall, and levels 3 to 6 share
            // titleLarge in semi-bold.
            val style = when (block.level) {
                1 -> MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold, fontSize = 30.sp)
                2 -> MaterialTheme.typography.headlineSmall.copy(fontWeight = FontWeight.Bold)
                else -> MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold)
            }
            Text(
                text = block.text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (first) 0.dp else if (block.level <= 2) 28.dp else 22.dp, bottom = 12.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = style
            )
        }
        is SectionTitle -> {
            Text(
                text = block.text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (first) 0.dp else 28.dp, bottom = 12.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.Bold,
                    fontSize = 22.sp
                )
            )
        }
        is TextParagraph -> {
            Text(
                text = block.text,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 18.dp),
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 28.sp)
            )
        }
        is Quote -> {
            // IntrinsicSize.Min sizes the row to the text's height, which gives the bar's
            // fillMaxHeight a finite height to fill.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .padding(top = 4.dp, bottom = 4.dp)
                        .fillMaxHeight()
                        .width(4.dp)
                        .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.25f), RoundedCornerShape(2.dp))
                )
                Text(
                    text = block.text,
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 28.sp)
                )
            }
        }
        is ListBlock -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 18.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.Start
            ) {
                block.items.forEach { item ->
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // The marker is "•" for bullets, or the source numbering such as "1." or
                        // "2)".
                        Text(
                            text = item.marker,
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.SemiBold)
                        )
                        Text(
                            text = item.text,
                            modifier = Modifier.fillMaxWidth(),
                            color = MaterialTheme.colorScheme.onBackground,
                            style = MaterialTheme.typography.bodyLarge.copy(lineHeight = 26.sp)
                        )
                    }
                }
            }
        }
        // Divider is a singleton data object, so it is matched by value and not with an is check.
        ArticleMarkdownBlock.Divider -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 22.dp)
                    .height(1.dp)
                    .background(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.15f))
            )
        }
    }
}

/**
 * Article markdown reader dialog.
 */
@Composable
fun ArticleMarkdownReaderDialog(urlString: String, fallbackTitle: String, onDismiss: () -> Unit) {
    // Remembered per URL, so opening a different URL starts a fresh counter at 0.
    val reloadCounter = remember(urlString) { mutableIntStateOf(0) }
    // Reading through the delegate makes a change to the counter recompose this function and pass
    // a new key to produceState.
    val reloadNonce by reloadCounter

    // A change to any key cancels the running producer and starts a new one.
    val state = produceState<ArticleState>(
        initialValue = ArticleState.Loading,
        urlString,
        fallbackTitle,
        reloadNonce
    ) {
        // initialValue applies only on the first run, so each reload resets to Loading here to
        // replace a previous error or article with the spinner.
        value = ArticleState.Loading
        value = loadArticle(urlString = urlString, fallbackTitle = fallbackTitle)
    }

    // usePlatformDefaultWidth = false lets the content span the full window width rather than the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = false
        )
    ) {
        // The reader page (transparent dialog window, themed surface); its retry bumps the counter.
        ArticleReaderLambda(onDismiss, reloadCounter, state)()
    }
}

@Composable
internal fun ArticleMarkdownReaderScaffold(state: ArticleState, onDismiss: () -> Unit, onRetry: () -> Unit) {
    // Zero contentWindowInsets stop the Scaffold from adding system-bar padding itself;
    // contentPadding then reflects only the top bar.
    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = onDismiss) {
                    Text("Close")
                }
                Text(
                    text = "Article",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { contentPadding ->
        when (val currentState = state) {
            ArticleState.Loading -> {
                Box(Modifier.fillMaxSize().padding(contentPadding), contentAlignment = androidx.compose.ui.Alignment.Center) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                }
            }
            is ErrorState -> {
                // Shows the exception text from loadArticle, with a button that triggers onRetry.
                Box(Modifier.fillMaxSize().padding(contentPadding), contentAlignment = androidx.compose.ui.Alignment.Center) {
                    Column(
                        modifier = Modifier.padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(14.dp),
                        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = currentState.message,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Button(onClick = onRetry) {
                            Text("Retry")
                        }
                    }
                }
            }
            is ArticleMarkdownContent -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(contentPadding)
                        .padding(horizontal = 24.dp, vertical = 20.dp),
                    contentPadding = PaddingValues(bottom = 48.dp)
                ) {
                    // Only index 0 is passed first = true; this drives the top-padding rule in
                    // ArticleMarkdownBlockView.
                    itemsIndexed(currentState.blocks) { index, block ->
                        ArticleMarkdownBlockView(block = block, first = index == 0)
                    }
                }
            }
        }
    }
}

/**
 * Joins the buffered lines with newlines and clears the buffer. A single-line paragraph wrapped
 * wholly in "**" or "__" becomes a SectionTitle; anything else becomes a TextParagraph. For
 * example, "**Intro**" yields the title "Intro", while "**a** and **b**" stays a paragraph because
 * its inside contains "**".
 */
fun flushParagraph(lines: ArrayList<String>, blocks: ArrayList<ArticleMarkdownBlock>) {
    if (lines.isEmpty()) return
    val text = lines.joinToString("\n").trim()
    // The buffer is cleared before the empty check, so whitespace-only lines are discarded rather
    // than carried into the next paragraph.
    lines.clear()
    if (text.isEmpty()) return

    // length > 4 needs at least one character between the markers, so "****" is not a title. Any
    // newline means several source lines, which always form a paragraph.
    val isBoldOnly = !text.contains('\n') && text.trim().let {
        it.startsWith("**") && it.endsWith("**") && it.length > 4 && !it.substring(2, it.length - 2).contains("**")
        || it.startsWith("__") && it.endsWith("__") && it.length > 4 && !it.substring(2, it.length - 2).contains("__")
    }
    val boldTitle = if (isBoldOnly) {
        text.trim().let { t ->
            when {
                t.startsWith("**") && t.endsWith("**") -> t.drop(2).dropLast(2).trim()
                t.startsWith("__") && t.endsWith("__") -> t.drop(2).dropLast(2).trim()
                else -> null
            }
        }
    } else null

    // A marker pair around only spaces, such as "**  **", trims to empty and falls back to a
    // paragraph.
    if (boldTitle != null && boldTitle.isNotEmpty()) {
        blocks += SectionTitle(parseInlineMarkdown(boldTitle))
    } else {
        blocks += TextParagraph(parseInlineMarkdown(text))
    }
}

/**
 * Each line arrives with one leading ">" already removed and trimmed, so ">> x" keeps "> x" as its
 * text.
 */
fun flushQuote(lines: ArrayList<String>, blocks: ArrayList<ArticleMarkdownBlock>) {
    if (lines.isEmpty()) return
    val text = lines.joinToString("\n").trim()
    lines.clear()
    if (text.isNotEmpty()) {
        blocks += Quote(parseInlineMarkdown(text))
    }
}

fun flushList(items: ArrayList<ArticleMarkdownListItem>, blocks: ArrayList<ArticleMarkdownBlock>) {
    if (items.isEmpty()) return
    // toList copies the items before clear(), because the same buffer is reused for the next list;
    // without the copy, the block's items would be emptied.
    blocks += ListBlock(items.toList())
    items.clear()
}

/**
 * One block of a parsed article: [Heading], [SectionTitle], [TextParagraph], [Quote], [ListBlock] or
 * [Divider].
 */
sealed interface ArticleMarkdownBlock {
    /**
     * Has no content; the renderer draws it as a thin horizontal rule.
     */
    data object Divider : ArticleMarkdownBlock
}

/** What the reader shows: [Loading], an [ErrorState], or the parsed [ArticleMarkdownContent]. */
sealed interface ArticleState {
    /**
     * Used both as the produceState initial value and as the reset value at the start of each
     * reload.
     */
    data object Loading : ArticleState
}

/**
 * One to six "#" followed by whitespace. "#Title" and seven hashes do not match, so those lines
 * join a paragraph.
 */
private val headingLine = Regex("^(#{1,6})\\s+(.*)$")
/**
 * The whole line must repeat a single character three or more times; "- - -" does not match.
 */
private val dividerLine = Regex("^(-{3,}|\\*{3,}|_{3,})$")
/**
 * Whitespace must follow the marker, so a line such as "**bold**" is not taken as a bullet.
 */
private val bulletLine = Regex("^[-*+]\\s+(.*)$")
/**
 * Group 1 keeps the number together with its "." or ")" as the displayed marker.
 */
private val numberedLine = Regex("^(\\d+[.)])\\s+(.*)$")

/**
 * Splits markdown into blocks line by line: a blank line ends the open paragraph, quote or list;
 * "#" lines are headings, "---" a divider, ">" lines a quote, "-", "*", "+" or "1." lines list
 * items; any other line joins the paragraph.
 */
fun parseArticleMarkdown(markdown: String): List<ArticleMarkdownBlock> {
    val blocks = ArrayList<ArticleMarkdownBlock>()
    val paragraph = ArrayList<String>()
    val quote = ArrayList<String>()
    val list = ArrayList<ArticleMarkdownListItem>()
    // lines() splits on "\n", "\r\n" and "\r", so any line-ending style works.
    for (rawLine in markdown.lines()) {
        // Lines are trimmed, so indentation is lost and indented list items are treated like
        // top-level ones.
        val line = rawLine.trim()
        val heading = headingLine.find(line)
        val bullet = bulletLine.find(line)
        val numbered = numberedLine.find(line)
        // Each branch flushes every buffer it does not extend, so at most one buffer is non-empty
        // at any time, and the order of the flush calls cannot reorder blocks.
        when {
            line.isEmpty() -> {
                flushParagraph(paragraph, blocks)
                flushQuote(quote, blocks)
                flushList(list, blocks)
            }
            dividerLine.matches(line) -> {
                flushParagraph(paragraph, blocks)
                flushQuote(quote, blocks)
                flushList(list, blocks)
                blocks += ArticleMarkdownBlock.Divider
            }
            heading != null -> {
                flushParagraph(paragraph, blocks)
                flushQuote(quote, blocks)
                flushList(list, blocks)
                // Trailing closing hashes are stripped, so "## Title ##" becomes "Title" at level
                // 2.
                val text = heading.groupValues[2].trimEnd('#').trim()
                blocks += Heading(parseInlineMarkdown(text), heading.groupValues[1].length)
            }
            // Consecutive ">" lines gather into one quote; a blank line, or a line that starts any
            // other block, closes it.
            line.startsWith(">") -> {
                flushParagraph(paragraph, blocks)
                flushList(list, blocks)
                quote += line.removePrefix(">").trim()
            }
            // Numbered syntax wins when present. For example, "2) Tea" gives marker "2)" and text
            // "Tea", and "- Milk" gives "•" and "Milk".
            bullet != null || numbered != null -> {
                flushParagraph(paragraph, blocks)
                flushQuote(quote, blocks)
                val marker = numbered?.groupValues?.get(1) ?: "•"
                // This branch runs only when one of the two matches exists, so whenever numbered
                // is null, bullet is not.
                val text = numbered?.groupValues?.get(2) ?: bullet!!.groupValues[1]
                list += ArticleMarkdownListItem(marker, parseInlineMarkdown(text.trim()))
            }
            else -> {
                // A plain line right after a list item or quote ends that block and starts a
                // paragraph; it is not treated as a continuation.
                flushQuote(quote, blocks)
                flushList(list, blocks)
                paragraph += line
            }
        }
    }
    // Flushes whatever is still buffered when the text does not end with a blank line.
    flushParagraph(paragraph, blocks)
    flushQuote(quote, blocks)
    flushList(list, blocks)
    return blocks
}

/**
 * Reads the article from [urlString] (a path, file URI or HTTP URL) and parses it. The title is
 * the first heading's text, else [fallbackTitle]; a failed read becomes an [ErrorState].
 */
suspend fun loadArticle(urlString: String, fallbackTitle: String): ArticleState = withContext(Dispatchers.IO) {
    // Both the read and the parse run on Dispatchers.IO, off the main thread.
    try {
        // A null result becomes an empty string, which parses to no blocks and shows an empty
        // article under the fallback title.
        val markdown = ResolveAudioUrlLambda(urlString, 1).invoke().orEmpty()
        val blocks = parseArticleMarkdown(markdown)
        // .text.text takes the plain string of the first Heading's AnnotatedString, without its
        // styling.
        val title = blocks.filterIsInstance<Heading>().firstOrNull()?.text?.text ?: fallbackTitle
        ArticleMarkdownContent(title, markdown, blocks)
    } catch (e: Exception) {
        // Any exception becomes an error state with its message, or its toString when the message
        // is null, for the Retry screen.
        ErrorState(e.message ?: e.toString())
    }
}

/**
 * Card that opens the article reader when tapped.
 */
@Composable
fun ArticleEntrySection(onOpenReader: () -> Unit, modifier: Modifier) {
    // clickable is added to the caller's modifier, so the whole card surface opens the reader.
    Card(
        modifier = modifier.clickable(onClick = onOpenReader),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface.copy(alpha = 0.95f)
        ),
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.10f))
    ) {
        Text(
            text = "Select an episode or tap to read article.",
            modifier = Modifier.padding(20.dp),
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}
