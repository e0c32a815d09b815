package androidx.compose.animation.core

import androidx.navigation.NavHostController
import app.ui.NavLambda
import app.ui.PodcastDetail
import app.ui.SharedStateHolder
import com.alderel.AIPodcast.data.models.Podcast

/**
 * The podcast detail top bar's clicks that ComposableSlotLambda builds (BranchingFunction0's kinds 17 and 18, which
 * it names b_2): 17 opens the episode search of the podcast, 18 the share card of the podcast.
 */
class b_2(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    override fun invoke() {
        when (kind) {
            17 -> (first as NavHostController).navigate("podcast/${second as String}/search")
            else -> {
                val navController = second as NavHostController
                // A null podcast neither sets the shared state nor navigates.
                (first as Podcast?)?.let { podcast ->
                    SharedStateHolder.emptyState.value = PodcastDetail(podcast)
                    navController.navigate("share-image-preview", NavLambda(5) as (androidx.navigation.NavOptionsBuilder) -> Unit)
                }
            }
        }
    }
}
