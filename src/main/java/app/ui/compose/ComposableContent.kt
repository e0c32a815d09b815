/*
 * Lets a caller choose one of several composable bodies by passing caseId, then invoke the
 * instance like any @Composable () -> Unit. invoke dispatches on caseId. Most values call a
 * composable defined in another screen package. Case 11 draws the changed number as a small bold
 * centred label. Any value outside 0 to 15 falls through to PurchaseSuccessView. The changed field
 * is read only by case 11.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.font.FontWeight
import app.login.noMoreDataFooter
import app.ui.follow.followLoadingView
import app.ui.menuDivider
import app.ui.podcast.EmptyView
import app.ui.podcast.LoadingView
import app.ui.podcast.episodeSectionLoadingPlaceholder
import app.ui.podcast.followInlineError
import app.ui.podcast.podcastDetailDivider
import app.ui.profile.EmptyOfflineState
import app.ui.profile.LoadingState
import app.ui.profile.OfflineDownloadDivider
import app.ui.search.LoadingContent
import app.ui.search.PlaceholderView
import app.ui.search.SearchSectionView
import app.ui.subscription.PurchaseSuccessView

class ComposableContent(
    val changed: Int,
    val caseId: Int
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (caseId) {
            0 -> ChaptersSectionRecompose()
            1 -> followLoadingView()
            2 -> menuDivider()
            3 -> followInlineError()
            4 -> episodeSectionLoadingPlaceholder()
            5 -> podcastDetailDivider()
            6 -> LoadingView()
            7 -> EmptyView()
            8 -> OfflineDownloadDivider()
            9 -> EmptyOfflineState()
            10 -> LoadingState()
            11 -> {
                val changed = changed
                // The label takes the onPrimary colour of the current MaterialTheme, so it is
                // styled to sit on a primary-coloured background; for example, changed = 3 renders
                // the text "3" centred in the Box.
                Box(contentAlignment = Alignment.Center) {
                    Text(
                        text = changed.toString(),
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            12 -> LoadingContent()
            13 -> PlaceholderView()
            14 -> SearchSectionView()
            15 -> noMoreDataFooter()
            else -> PurchaseSuccessView()
        }
    }
}
