/*
 * Serves as the body of many two-argument lambdas, with the constructor index choosing which body
 * invoke runs. Composable branches cast their arguments to a Composer and an Int of change flags,
 * then ask the composer whether to execute. When it says yes, they run the content inside a trace
 * section if tracing is on; when it says no, they skip to the end of the current group. Key
 * branches ignore the first argument, cast the second to a data model, and return a value used as
 * a list key. Content runs through runContent, which calls the composable lambda with the same
 * composer and zero flags.
 */
package app.ui.profile

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.compose.rememberNavController

import app.ui.components.LazyIcons
import app.ui.components.NavigationBarTitle
import app.ui.components.SearchFieldDefaults
import app.login.AppScaffold
import app.login.ComposeLambdas
import app.settings.AppSettings
import app.settings.ThemeMode
import app.compose.theme.AppTheme
import app.playback2.EpisodeDownloadItem
import episodes.EpisodeKeyExtractor

import com.alderel.AIPodcast.data.models.ListeningDurationPodcast
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import com.alderel.AIPodcast.data.models.SavedEpisode
import com.alderel.AIPodcast.data.models.TopEpisode
import com.alderel.AIPodcast.data.models.TopPodcast

// Shared body for several composable content lambdas and list item key lambdas, chosen by index.
@OptIn(InternalComposeApi::class)
class LambdaDispatcher(@JvmField val index: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The index is fixed at construction and is checked on every call. Indices 0 to 25 are listed.
     * Every other index, including negative ones, falls to the else branch, which treats second as
     * a TopPodcast and returns its uuid. Passing arguments of the wrong type for the chosen branch
     * makes a cast throw ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any? = when (index) {
        // Only the low bits of flags are read here. The composer is used both to run the content
        // and to skip the group.
        0 -> { val composer = first as Composer; val flags = second as Int
            // shouldExecute receives true unless the low two bits equal 2. For example, flags 0
            // gives 0 != 2, which is true, so the content runs. Flags 6 gives 6 and 3 = 2, which
            // is false, and 6 and 1 = 0, so the composer may skip the body. The same test is
            // repeated in every composable branch.
            if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                // The start and end calls bracket the content only while a trace is being
                // recorded, so a normal run costs just the two boolean checks. The trailing string
                // is a label passed with the event.
                if (isTraceInProgress()) traceEventStart(-903830534, flags, -1, "com.alderel.AIPodcast.ui.profile.ComposableSingletons\$XiaohongshuIncentiveScreenKt.lambda$-903830534.<anonymous> (XiaohongshuIncentiveScreen.kt:57)")
                // This branch uses the same icon call and description string as branches 9, 10, 23
                // and 25. Each copy is written out separately, so a change to one does not reach
                // the others.
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        // The when expression must yield a value in every branch, so composable branches end with
        // Unit while key branches return the key itself.
        Unit }
        1 -> { val composer = first as Composer; val flags = second as Int
            if (composer.shouldExecute(flags and 3 != 2, flags and 1)) {
                if (isTraceInProgress()) traceEventStart(229891209, flags, -1, "com.alderel.AIPodcast.ui.profile.ComposableSingletons\$XiaohongshuIncentiveScreenKt.lambda$229891209.<anonymous> (XiaohongshuIncentiveScreen.kt:102)")
                // Column with 24dp padding and 24dp spacing
                composer.runContent {
                // Children are aligned to the start edge and stacked top to bottom in call order.
                Column(Modifier.padding(24.dp), Arrangement.spacedBy(24.dp), Alignment.Start) {
                // The three steps are numbered 1 to 3 in the order they are called, so reordering
                // these calls also reorders what appears on screen.
                incentiveStep(1, "\u5C0F\u7EA2\u4E6620\u7C89\u4E1D\u4EE5\u4E0A", "\u786E\u8BA4\u4F60\u7684\u5C0F\u7EA2\u4E66\u8D26\u53F7\u7C89\u4E1D\u6570\u5DF2\u8FBE\u5230 20 \u4EE5\u4E0A\u3002")
                incentiveStep(2, "\u53D1\u5E03\u7B14\u8BB0", "\u5728\u5C0F\u7EA2\u4E66\u53D1\u5E03 Bayt \u4F7F\u7528\u4F53\u9A8C\uff0C\u5E76\u63D0\u53CA\u81F3\u5C11\u4E00\u6863\u4F60\u559C\u6B22\u7684\u64AD\u5BA2\u8282\u76EE\u3002")
                incentiveStep(3, "\u8054\u7CFB\u5151\u6362", "\u53D1\u5E03\u540E\u8BF7\u8054\u7CFB\u5FAE\u4FE1\u53F7 demo_user01\uff0C\u6838\u5B9E\u540E\u5373\u53EF\u83B7\u5F97\u4E00\u4E2A\u6708Pro\u4F1A\u5458\u3002")
                }
                }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        // This is the first key branch. The first argument is not read, and the key is the item's
        // podcastId as stored.
        2 -> (second as ListeningDurationPodcast).podcastId
        // The prefix means a key built here never equals the bare uuid string. For example, uuid
        // "e1" becomes "pending-e1".
        3 -> "pending-${(second as EpisodeDownloadItem).target.episode.uuid}"
        // A non-null id is returned unchanged. A null id falls back to episodeUUID plus "-legacy",
        // so id null with episodeUUID "e1" gives "e1-legacy".
        4 -> (second as OfflineEpisodeMetadata).let { it.id ?: "${it.episodeUUID}-legacy" }
        // The key comes from the nested list object's listId, not from a field on the wrapper
        // itself.
        5 -> (second as PlaylistWithEpisodes).list.listId
        // Branches 6 and 7 both key a SavedEpisode but use different builders, so lists built with
        // these two indices need not produce the same keys for the same episode.
        6 -> EpisodeKeyExtractor.keyFor(second as SavedEpisode)
        // The key is whatever buildSavedKey returns for the episode; nothing is added or checked
        // here.
        7 -> buildSavedKey(second as SavedEpisode)
        // From here on, the flag parameter is named n, but the skip, trace and run steps match
        // branch 0.
        8 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(335778876, n, -1, "com.alderel.AIPodcast.ui.search.ComposableSingletons\$PodcastListScreenKt.lambda$335778876.<anonymous> (PodcastListScreen.kt:74)")
                // A fixed title string is shown through NavigationBarTitle, with no modifier or
                // style given here.
                composer.runContent { NavigationBarTitle("\u64AD\u5BA2\u641C\u7D22") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        9 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(991022427, n, -1, "com.alderel.AIPodcast.ui.search.ComposableSingletons\$PodcastListScreenKt.lambda$991022427.<anonymous> (PodcastListScreen.kt:77)")
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        10 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-1013884919, n, -1, "com.alderel.AIPodcast.ui.search.ComposableSingletons\$SearchScreenKt.lambda$-1013884919.<anonymous> (SearchScreen.kt:98)")
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        11 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-844018315, n, -1, "com.alderel.AIPodcast.ui.search.ComposableSingletons\$SearchScreenKt.lambda$-844018315.<anonymous> (SearchScreen.kt:208)")
                // The hint's color is read from SearchFieldDefaults.contentColor using the current
                // composer. It is converted to ULong so that Color can take it as its packed
                // value.
                composer.runContent { Text("\u641C\u7D22\u64AD\u5BA2\u6216\u5355\u96C6", color = Color(SearchFieldDefaults.contentColor(currentComposer).toULong())) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        12 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-1680074437, n, -1, "com.alderel.AIPodcast.ui.search.ComposableSingletons\$SearchScreenKt.lambda$-1680074437.<anonymous> (SearchScreen.kt:198)")
                // The clear icon is fixed at 20dp and uses the same content color as the hint in
                // branch 11, so both follow the search field's colors.
                composer.runContent { Icon(Icons.Filled.Clear, "\u6E05\u7A7A", Modifier.size(20.dp), Color(SearchFieldDefaults.contentColor(currentComposer).toULong())) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        13 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(887349774, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$LoginScreenKt.lambda$887349774.<anonymous> (LoginScreen.kt:253)")
                // This icon is 28dp and tinted with the theme's onSurfaceVariant color, read at
                // composition, so a change of theme recomposes it with the new tint.
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE\u4E3B\u767B\u5F55\u9875", Modifier.size(28.dp), MaterialTheme.colorScheme.onSurfaceVariant) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        14 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-847500923, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$LoginScreenKt.lambda$-847500923.<anonymous> (LoginScreen.kt:267)")
                // The close icon here is 30dp and uses the same onSurfaceVariant tint as branch
                // 13.
                composer.runContent { Icon(Icons.Default.Close, "\u5173\u95ED", Modifier.size(30.dp), MaterialTheme.colorScheme.onSurfaceVariant) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        15 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-1154602894, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$LoginScreenKt.lambda$-1154602894.<anonymous> (LoginScreen.kt:425)")
                // The text uses default styling, since no color, size or style is passed.
                composer.runContent { Text("\u8BF7\u8F93\u5165\u624B\u673A\u53F7") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        16 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(129086030, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$LoginScreenKt.lambda$129086030.<anonymous> (LoginScreen.kt:450)")
                composer.runContent { Text("\u9A8C\u8BC1\u7801") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        17 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-1532368101, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$LoginScreenKt.lambda$-1532368101.<anonymous> (LoginScreen.kt:586)")
                composer.runContent {
                // The style is read from the theme at composition. The explicit SemiBold weight
                // takes precedence over the weight that titleMedium carries.
                val titleMedium = MaterialTheme.typography.titleMedium
                Text("\u63D0\u793A", fontWeight = FontWeight.SemiBold, style = titleMedium)
                }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        18 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-1810999856, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$MainActivityKt.lambda$-1810999856.<anonymous> (MainActivity.kt:228)")
                // rememberNavController is called inside the content, so the controller is stored
                // in this composition and kept across its recompositions rather than being created
                // anew each time.
                composer.runContent { AppScaffold(rememberNavController()) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        19 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-43315261, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$MainActivityKt.lambda$-43315261.<anonymous> (MainActivity.kt:214)")
                composer.runContent {
                // collectAsState subscribes to both settings flows, so a change to the font scale
                // or the color mode recomposes this content with the new values.
                val fontScale = AppSettings.fontScaleFlow.collectAsState()
                val colorMode = AppSettings.colorModeFlow.collectAsState()
                val systemInDarkTheme = isSystemInDarkTheme()
                // SYSTEM follows the device setting; for example, SYSTEM on a device in dark mode
                // gives true. LIGHT and DARK force false and true regardless of the device. A
                // value that is not a ThemeMode makes the cast throw.
                val darkTheme = when (colorMode.value as ThemeMode) { ThemeMode.SYSTEM -> systemInDarkTheme; ThemeMode.LIGHT -> false; ThemeMode.DARK -> true }
                // Going through Number lets any numeric font scale become a Float. The app's
                // content is ComposeLambdas.composableLambdaA, cast to a composable function type
                // before being passed to AppTheme.
                AppTheme(darkTheme, (fontScale.value as Number).toFloat(), ComposeLambdas.composableLambdaA as @Composable () -> Unit)
                }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        20 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(945987087, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$MainActivityKt.lambda$945987087.<anonymous> (MainActivity.kt:1828)")
                composer.runContent {
                val titleMedium = MaterialTheme.typography.titleMedium
                // This is the same bold titleMedium pattern as branch 17, but with a different
                // string, kept as its own copy.
                Text("\u6E29\u99A8\u63D0\u793A", fontWeight = FontWeight.SemiBold, style = titleMedium)
                }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        21 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(-1746605997, n, -1, "com.alderel.AIPodcast.ComposableSingletons\$TextDocumentScreenKt.lambda$-1746605997.<anonymous> (TextDocumentScreen.kt:93)")
                // This is the only copy of the shared icon call that also sets an explicit 24dp
                // size.
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE", Modifier.size(24.dp)) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        // Top episodes are keyed by their raw uuid. The else branch keys top podcasts the same way
        // by their own uuid.
        22 -> (second as TopEpisode).uuid
        23 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(1928445068, n, -1, "com.alderel.AIPodcast.ui.subscription.ComposableSingletons\$QuotaExceededScreenKt.lambda$1928445068.<anonymous> (QuotaExceededScreen.kt:125)")
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        24 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(1834395939, n, -1, "com.alderel.AIPodcast.ui.subscription.ComposableSingletons\$SubscriptionScreenKt.lambda$1834395939.<anonymous> (SubscriptionScreen.kt:213)")
                // The close icon is 20dp with the default tint, unlike branch 14, which sets both
                // size and color.
                composer.runContent { Icon(Icons.Default.Close, "\u5173\u95ED", Modifier.size(20.dp)) }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        25 -> { val composer = first as Composer; val n = second as Int
            if (composer.shouldExecute(n and 3 != 2, n and 1)) {
                if (isTraceInProgress()) traceEventStart(1308161237, n, -1, "com.alderel.AIPodcast.ui.topcharts.ComposableSingletons\$TopChartsScreenKt.lambda$1308161237.<anonymous> (TopChartsScreen.kt:83)")
                // This is the last composable branch. Any index above 25 goes to the else branch,
                // which returns a TopPodcast key rather than content.
                composer.runContent { Icon(LazyIcons.getIcon(), "\u8FD4\u56DE") }
                if (isTraceInProgress()) traceEventEnd()
            } else composer.skipToGroupEnd()
        Unit }
        else -> (second as TopPodcast).uuid
    }

    /** Runs composable [content] on this composer; a composable lambda compiles to a (Composer, Int) function. */
    @Suppress("UNCHECKED_CAST")
    private fun Composer.runContent(content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(this, 0)
    }
}
