package app.discover

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.podcast.repository.PodcastRepository4
import app.podcast.repository.ServiceCallLambda
import com.alderel.AIPodcast.data.models.ApiResponse
import com.alderel.AIPodcast.data.models.VoiceClonePodcast
import com.alderel.AIPodcast.data.models.VoiceCloneZonePayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

/** The discover tab's nine zones; loading starts when the screen first asks for the model. */
class DiscoverViewModel : ViewModel() {
    val repository = PodcastRepository4()
    val state = MutableStateFlow(DiscoverUiState())

    init {
        refresh()
    }

    /** Reloads every zone (see refreshLists); cached zones stay on screen meanwhile. */
    fun refresh() {
        viewModelScope.launch { refreshLists(this) }
    }
}

/** Loads zone [zone] of the voice-clone endpoints (numbered as in ServiceCallLambda). */
internal class ListFetchTask(
    private val store: DiscoverViewModel,
    private val zone: Int,
) : suspend (CoroutineScope) -> Result<List<VoiceClonePodcast>> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Result<List<VoiceClonePodcast>> =
        store.repository.fetchZonePodcasts {
            ServiceCallLambda(zone, store.repository)() as Response<ApiResponse<VoiceCloneZonePayload>>
        }
}

/** A zone's retry: reloads the zones, [index] naming the zone that asked. */
class FeedTab(
    private val viewModel: DiscoverViewModel,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        android.util.Log.d("DiscoverScreen", "retry from zone $index")
        viewModel.refresh()
    }
}
