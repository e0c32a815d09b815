/*
 * Runs one of nineteen suspend bodies, chosen by caseIndex, each casting the two stored arguments
 * to the types its case needs. A caller goes through invoke, which calls create to build a fresh
 * instance and then runs invokeSuspend on that copy. create keeps both stored arguments, except in
 * cases 3 to 6, where firstArg is replaced by the value passed to invoke. The bodies cover delayed
 * timeouts, flow collection, image loading, sharing, search state updates and a repeating index
 * rotation. Cases 1 and 17 never return normally.
 */
package app.playback2

import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.core.graphics.drawable.toBitmap
import coil3.SingletonImageLoader
import coil3.asDrawable
import coil3.decode.DataSource
import coil3.decode.ImageSource
import coil3.fetch.SourceFetchResult
import coil3.network.NetworkFetcher
import app.network.NetworkResponse
import app.image.request.ImageRequest
import app.image.request.SuccessResult
import com.alderel.AIPodcast.data.models.OfflineEpisodeMetadata
import com.alderel.AIPodcast.data.models.TopEpisode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.api.ContentViolationException
import app.auth.PhoneAuthManager
import app.auth.WeChatManager
import app.compose.theme.CardDrawHelper
import app.podcast.repository.SavedEpisodesRepository
import app.ui.ProgressStateUpdater
import app.ui.ShareImageComponents
import app.ui.podcast.PodcastDetailViewModel2
import app.ui.profile.ListeningOverviewViewModel
import app.ui.search.SearchViewModel

// Suspend blocks selected by caseIndex. For cases 3 to 6 the block's receiver is stored as firstArg.
private class AsyncCoverImage(caseIndex: Int, firstArg: Any?, secondArg: Any?) {
/**
 * All three fields are set once in the constructor and never reassigned, so an instance always
 * runs the same body with the same inputs.
 */
private val caseIndex = caseIndex
private val firstArg = firstArg
private val secondArg = secondArg
/**
 * Each branch casts its arguments unchecked, so a caseIndex paired with the wrong argument types
 * throws ClassCastException. Any index outside 0 to 17 runs the cover branch at the end.
 */
suspend fun invokeSuspend(): Any? {
    return when(caseIndex) {
        0 -> {
            val manager = firstArg as AudioGenerationManager
            val task = secondArg as Collectable
            // If the coroutine is cancelled during this wait, failRun is never reached, so the
            // task fails only when the full cacheDurationMs passes first.
            delay(manager.cacheDurationMs)
            manager.failRun(task, ActionableException("生成等待超时，请稍后重试。"))
            Unit
        }
        1 -> {
            // Never completes: a state flow is collected forever.
            PlaybackStateHolder.state.collect(
                KeyedStateCollector(firstArg as String, secondArg as (Any?) -> Unit)
            )
        }
        2 -> {
            val manager = firstArg as AudioGenerationManager
            val action = secondArg as suspend (Any?) -> Unit
            // Each value from updates is handed to the stored suspend action, in order, for as
            // long as the flow keeps emitting.
            manager.updates.collect(FlowCollector { value -> action(value) })
        }
        3 -> {
            val scope = firstArg as ProducerScope<Any?>
            (secondArg as e4.e_2).e(scope)
            Unit
        }
        4 -> {
            val collector = firstArg as FlowCollector<Any?>
            (secondArg as e4.f).i(collector)
            Unit
        }
        5 -> {
            (secondArg as FlowCollector<Any?>).emit(firstArg)
            Unit
        }
        6 -> {
            val fetcher = secondArg as NetworkFetcher
            val response = firstArg as NetworkResponse
            // A response without a body throws here, before any image source is built.
            val body = response.body ?: throw IllegalStateException("body == null")
            val imageSource = NetworkFetcher.c(fetcher, body) as ImageSource
            val mimeType = NetworkFetcher.f(fetcher.a_4, response.headers.a())
            // The result is always tagged as coming from the network.
            SourceFetchResult(imageSource, mimeType, DataSource.NETWORK)
        }
        7 -> {
            val requester = firstArg as FocusRequester
            val controller = secondArg as SoftwareKeyboardController?
            delay(150L)
            requester.requestFocus()
            controller?.show()
            Unit
        }
        8 -> {
            // An empty list leaves the scroll position alone.
            if ((firstArg as List<*>).isNotEmpty()) {
                val state = secondArg as LazyListState
                state.scrollToItem(index = 0)
            }
            Unit
        }
        9 -> {
            val progressFlow = (firstArg as PlaybackProgressState).targetProgress
            val state = secondArg as MutableState<*>
            // collectLatest cancels the handling of a progress value still in progress when a
            // newer one arrives.
            progressFlow.collectLatest(ProgressStateUpdater(state, null, 0))
            Unit
        }
        10 -> {
            FlagSetter.saveMetadata(firstArg as OfflineEpisodeMetadata)
            val state = secondArg as MutableState<Any?>
            // The state is cleared only after saveMetadata returns; if it throws, the state keeps
            // its value.
            state.value = null
            Unit
        }
        11 -> {
            val context = firstArg as Context
            try {
                val loader = SingletonImageLoader.get(context)
                // The branch result is a bitmap only for a SuccessResult whose image converts; any
                // other result, or any Exception thrown while loading, yields null.
                val imageResult = loader.execute(secondArg as ImageRequest)
                (imageResult as? SuccessResult)?.image
                    ?.asDrawable(context.resources)
                    ?.toBitmap(config = Bitmap.Config.ARGB_8888)
            } catch (exception: Exception) {
                null
            }
        }
        12 -> {
            val context = secondArg as Context
            val defaultFileName = ShareImageComponents.buildShareTitle("Bayt-分享")
            // The share image is produced on the IO dispatcher; a null Uri means no image could be
            // made.
            val cachedUri = withContext(Dispatchers.IO, ShareImageExport(context, defaultFileName, null))
            if (cachedUri == null) {
                Toast.makeText(context, "获取分享图失败", Toast.LENGTH_SHORT).show()
            } else {
                try {
                    ShareImageComponents.launchShareIntent(
                        context = context,
                        uri = cachedUri,
                        mimeType = "image/jpeg",
                        chooserTitle = defaultFileName,
                        mediaQuery = "$defaultFileName.jpg"
                    )
                } catch (error: ActivityNotFoundException) {
                    // This catch sits before the general one so that having no app able to handle
                    // the share gets its own message.
                    Toast.makeText(context, "未找到可分享的应用。", Toast.LENGTH_SHORT).show()
                } catch (error: Exception) {
                    // A failure with no localized message falls back to a fixed text.
                    val message = error.localizedMessage ?: "未知错误"
                    Toast.makeText(context, "分享失败：$message", Toast.LENGTH_SHORT).show()
                }
            }
            Unit
        }
        13 -> {
            val repositoryState = firstArg as SavedEpisodesRepository
            val episodeUuid = secondArg as String
            // The branch returns whatever checkSavedEpisode returns.
            repositoryState.checkSavedEpisode(episodeUuid)
        }
        14 -> {
            val vm = firstArg as PodcastDetailViewModel2
            val query = secondArg as String
            // Always fetches the first page of 20 episodes for this podcast, filtered by the
            // query.
            val result = vm.repository.loadEpisodes(
                page = 1,
                pageSize = 20,
                query = query,
                podcastUuid = vm.podcastUuid
            )
            vm.state.update { current ->
                val error = result.exceptionOrNull()
                if (error == null) {
                    // hasMore compares the page size with 20: 20 episodes give true, 19 give
                    // false.
                    val episodes = result.getOrThrow()
                    current.copy(
                        hasMore = episodes.size >= 20,
                        page = 1,
                        errorMessage = null,
                        episodes = episodes
                    )
                } else {
                    // On failure the list is emptied and paging is reset, so the screen shows only
                    // the error message.
                    Log.e("PodcastEpisodeSearchVM", "播客内搜索单集失败", error)
                    current.copy(
                        hasMore = false,
                        page = 1,
                        errorMessage = error.message ?: "搜索失败",
                        episodes = emptyList()
                    )
                }
            }
            Unit
        }
        15 -> {
            val vm = firstArg as ListeningOverviewViewModel
            try {
                // The finally block clears isRefreshing whether fetchOverview returns, throws or
                // is cancelled.
                vm.fetchOverview(secondArg as String?, forceRefresh = true)
            } finally {
                vm.state.update { current -> current.copy(isRefreshing = false) }
            }
            Unit
        }
        16 -> {
            val vm = firstArg as SearchViewModel
            val query = secondArg as String
            val result = vm.repository.search(query, 1, 1, 10, 20)
            vm.state.update { current ->
                val error = result.exceptionOrNull()
                // hasMore is set only when the returned episodes fill a page of 20; the podcast
                // list does not affect it.
                if (error == null) {
                    val searchResult = result.getOrThrow()
                    current.copy(
                        isLoading = false,
                        isError = false,
                        hasMore = searchResult.episodes.size >= 20,
                        page = 1,
                        errorMessage = null,
                        podcasts = searchResult.podcasts,
                        episodes = searchResult.episodes
                    )
                } else {
                    Log.e("SearchViewModel", "搜索失败", error)
                    // A ContentViolationException gets its own message; any other error shows a
                    // generic one.
                    current.copy(
                        isLoading = false,
                        isError = false,
                        hasMore = false,
                        page = 1,
                        errorMessage = if (error is ContentViolationException) "该搜索词不符合内容规范" else "搜索失败",
                        podcasts = emptyList(),
                        episodes = emptyList()
                    )
                }
            }
            // Cleared only after the state update, and only when search returns without throwing.
            vm.searchJob = null
            Unit
        }
        17 -> {
            // Both login states are reset once before the rotation starts.
            PhoneAuthManager.resetState()
            WeChatManager.resetLoginState()
            delay(2000L)
            // Advances to the next index every two seconds, wrapping around.
            while (true) {
                val state = secondArg as MutableIntState
                // Example: with a list of 3 and an index of 2, the next value is (2 + 1) % 3 = 0.
                // An empty list makes the modulus zero, which throws ArithmeticException.
                state.intValue = (state.intValue + 1) % (firstArg as List<*>).size
                delay(2000L)
            }
        }
        else -> {
            val episode = secondArg as TopEpisode
            // The context is force-unwrapped, so a null context throws NullPointerException before
            // ensureCover runs.
            val context = firstArg as Context?
            CardDrawHelper.ensureCover(
                context = context!!,
                episodeUuid = episode.uuid,
                primaryImage = episode.imageUrl,
                fallbackImage = episode.podcastImageUrl
            )
            Unit
        }
    }
}
/**
 * Builds a new instance instead of changing this one. Only cases 3 to 6 use obj, as firstArg;
 * every other case copies both stored arguments unchanged.
 */
public fun create(obj: Any?): AsyncCoverImage {
    return when(caseIndex) {
        0 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        1 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        2 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        3 -> AsyncCoverImage(caseIndex, obj, secondArg)
        4 -> AsyncCoverImage(caseIndex, obj, secondArg)
        5 -> AsyncCoverImage(caseIndex, obj, secondArg)
        6 -> AsyncCoverImage(caseIndex, obj, secondArg)
        7 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        8 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        9 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        10 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        11 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        12 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        13 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        14 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        15 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        16 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        17 -> AsyncCoverImage(caseIndex, firstArg, secondArg)
        else -> AsyncCoverImage(caseIndex, firstArg, secondArg)
    }
}
/**
 * Each call runs on a fresh copy from create, so this instance's fields stay as they were and it
 * can be invoked again.
 */
public suspend fun invoke(p1: Any?): Any? {
    return create(p1).invokeSuspend()
}
}
