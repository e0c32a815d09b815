/*
 * Builds a FollowUiState from the FollowManager and AppStores flows and asks TranslationRepository
 * to translate recent episode titles. The constructor initializes AppSettings and FollowManager,
 * seeds the state from their current values, then launches two collectors. The first tracks login
 * status and user id; the second mirrors follows and recent episodes, rereads the translation
 * preference and starts title translation while it is on. State written by the collectors and by
 * translation results passes through pruneTranslations, so translated titles only cover episodes
 * that are still listed. While a translation is marked as running, further requests only set a
 * flag that reruns the request once it finishes.
 */
package app.ui.follow

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.follow2.FollowManager
import app.podcast.repository.TranslationRepository
import app.settings.AppSettings
import app.account.AppStores
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FollowViewModel(context: Context) : ViewModel() {

    internal companion object {
        // Drops translated titles whose episode is no longer in the recent episode list.
        fun pruneTranslations(vm: FollowViewModel, state: FollowUiState): FollowUiState {
            // Returns the same state object when nothing is dropped. For example, titles for
            // episodes a and b with recent episodes [a] keep only a and yield a copy.
            return if (state.translatedRecentEpisodeTitles.isEmpty()) state
            else {
                // A set makes each membership check below constant time.
                val episodeIds = state.recentEpisodes.map { it.uuid }.toSet()
                val retained = LinkedHashMap<String, String>()
                state.translatedRecentEpisodeTitles.forEach { (k, v) -> if (k in episodeIds) retained[k] = v }
                // Comparing sizes is enough, because retained only receives keys taken from the
                // original map, so equal sizes mean no key was dropped.
                if (retained.size == state.translatedRecentEpisodeTitles.size) state
                else state.copy(translatedRecentEpisodeTitles = retained)
            }
        }
    }

    internal val translationRepository = TranslationRepository( )


    internal var selectedLanguage: String? = null

    /**
     * Set when a translation is requested while one is running; it is checked and cleared after
     * that request finishes.
     */
    private var hasPendingTitleTranslationRequest = false

    private val mutableUiState = MutableStateFlow(FollowUiState())
    val uiState: MutableStateFlow<FollowUiState> = mutableUiState

    init {
        // Both are initialized before their flows and preferences are read below.
        AppSettings.initialize(context)
        FollowManager.init(context)

        // Restore the cached follow state before the collectors start.
        val followedPodcasts = FollowManager.follows.value
        val recentEpisodes = FollowManager.recentEpisodes.value
        val storedUserId = AppStores.userId.value
        val loginStatus = AppStores.isLoggedIn.value
        // Signed in needs both the login flag and a non-blank user id, so a blank stored id with
        // login true counts as signed out.
        val isSignedIn = loginStatus && !storedUserId.isNullOrBlank()
        val hasCachedData = followedPodcasts.isNotEmpty() || recentEpisodes.isNotEmpty()
        // True only when signed in and either cached follows or episodes exist or FollowManager's
        // user id equals the stored id. A signed-in user with no cached data and a different
        // FollowManager id gets false.
        val hasCompletedInitialLoad =
            isSignedIn && (hasCachedData || FollowManager.userId.value == storedUserId)

        // isLoading comes from FollowManager.removing and isActionInProgress from
        // FollowManager.loading. Translated titles start empty even when the preference is on.
        mutableUiState.value = FollowUiState(
            isLoading = FollowManager.removing.value,
            errorMessage = FollowManager.error.value,
            followedPodcasts = followedPodcasts,
            recentEpisodes = recentEpisodes,
            isSignedIn = isSignedIn,
            userId = storedUserId,
            hasCompletedInitialLoad = hasCompletedInitialLoad,
            isActionInProgress = FollowManager.loading.value,
            isRecentEpisodeTitleTranslated = AppSettings.preferences?.getBoolean(
                "follow_recent_episode_title_translation_enabled", false
            ) ?: false
        )

        // Each change to login status or user id rewrites userId and isSignedIn and clears any
        // title translation error.
        viewModelScope.launch {
            combine(
                AppStores.isLoggedIn,
                AppStores.userId
            ) { loginState, storedUserId ->
                val isSignedIn = loginState == true && !storedUserId.isNullOrBlank()
                UserSession(isSignedIn = isSignedIn, userId = storedUserId)
            }.collectLatest { session ->
                mutableUiState.update { current ->
                    pruneTranslations(
                        this@FollowViewModel, current.copy(
                            userId = session.userId,
                            isSignedIn = session.isSignedIn,
                            recentEpisodeTitleError = null
                        )
                    )
                }
            }
        }

        viewModelScope.launch {
            // Starts from the seeded preference, so the first emission counts as a toggle only if
            // the preference changed since init.
            var previousTranslationEnabled =
                mutableUiState.value.isRecentEpisodeTitleTranslated

            combine(
                FollowManager.follows,
                FollowManager.recentEpisodes
            ) { follows, episodes ->
                follows to episodes
            }.collectLatest { (follows, episodes) ->
                val isTranslationEnabled =
                    AppSettings.preferences?.getBoolean(
                        "follow_recent_episode_title_translation_enabled",
                        false
                    ) ?: false
                // The preference is read only when follows or episodes emit, so a change is
                // noticed at the next such emission and compared with the previous one.
                val translationToggledOff =
                    previousTranslationEnabled && !isTranslationEnabled
                val translationToggledOn =
                    !previousTranslationEnabled && isTranslationEnabled
                previousTranslationEnabled = isTranslationEnabled

                mutableUiState.update { current ->
                    pruneTranslations(
                        this@FollowViewModel, current.copy(
                                followedPodcasts = follows,
                                recentEpisodes = episodes,
                                isLoading = FollowManager.removing.value,
                                isActionInProgress = FollowManager.loading.value,
                                errorMessage = FollowManager.error.value,
                                isRecentEpisodeTitleTranslated = isTranslationEnabled,
                                isRecentEpisodeTitleTranslating = if (isTranslationEnabled) {
                                    // The running flag is kept only while translation stays
                                    // enabled.
                                    current.isRecentEpisodeTitleTranslating
                                } else {
                                    false
                                },
                                translatedRecentEpisodeTitles = when {
                                    // Disabling, or toggling in either direction, clears all
                                    // translated titles, so re-enabling translates everything
                                    // afresh; only staying on keeps them.
                                    !isTranslationEnabled -> emptyMap()
                                    translationToggledOff -> emptyMap()
                                    translationToggledOn -> emptyMap()
                                    else -> current.translatedRecentEpisodeTitles
                                },
                                recentEpisodeTitleError = if (isTranslationEnabled) {
                                    current.recentEpisodeTitleError
                                } else null
                            )
                    )
                }

                // Runs after the state write, so the request sees the new episode list; episodes
                // that already have titles are skipped there.
                if (isTranslationEnabled) {
                    requestRecentEpisodeTitleTranslations()
                }
            }
        }
    }

    /**
     * Returns without change when AppStores.userId is null. Otherwise it stores that id in
     * selectedLanguage, marks the initial load complete and passes the id to
     * FollowManager.submitFollowChange with false.
     */
    fun applySelectedLanguage() {
        val sel = AppStores.userId.value ?: return
        selectedLanguage = sel
        mutableUiState.value = mutableUiState.value.copy(hasCompletedInitialLoad = true)
        FollowManager.submitFollowChange( sel, false)
    }

    /**
     * Gathers recent episodes that lack a translated title into one batch, marks translation as
     * running, and merges the results into translatedRecentEpisodeTitles by position.
     */
    fun requestRecentEpisodeTitleTranslations() {
        val s = mutableUiState.value
        // Returns while a request is running, so only one is ever in flight from here; the call
        // is remembered and repeated once that request completes.
        if (!s.isRecentEpisodeTitleTranslated) return
        if (s.isRecentEpisodeTitleTranslating) {
            hasPendingTitleTranslationRequest = true
            return
        }
        val eps = s.recentEpisodes
        // An empty episode list returns before any flag is touched.
        if (eps.isEmpty()) return
        val fromCache = mutableListOf<TranslationRequestItem>()
        val ords = mutableListOf<String>()
        eps.forEach { ep ->
            // Skip episodes that already have a translated title.
            if (!s.translatedRecentEpisodeTitles[ep.uuid].isNullOrBlank()) return@forEach
            val name = ep.name
            // Episodes with a blank name get no request item and no entry in ords.
            if (name.isNotBlank()) {
                // Uses the uuid, then the guid, then a value made from nanoTime.
                val id = ep.uuid.takeIf { it.isNotBlank() } ?: ep.guid
                ?: "episode-${System.nanoTime()}"
                // The source is the podcast name when it is not blank, otherwise the episode name.
                val source = ep.podcastName?.takeIf { it.isNotBlank() }
                    ?: name.takeIf { it.isNotBlank() }
                    ?: id
                fromCache.add(
                    TranslationRequestItem(
                        "episode_name",
                        source,
                        name,
                    )
                )
                // Stores the uuid at the same index as its request item, so result i belongs to
                // ords[i].
                ords.add(ep.uuid)
            }
        }
        val pl = RecentEpisodeTitleTranslationPayload(
            items = ArrayList(fromCache), episodeIds = ArrayList(
                ords
            )
        )
        // With nothing to translate, the state and the pending flag stay unchanged.
        if (fromCache.isNotEmpty()) {
            mutableUiState.value = s.copy(isRecentEpisodeTitleTranslating = true, recentEpisodeTitleError = null)
            viewModelScope.launch {
                translationRepository.translate(pl.items)
                    .onSuccess { translated ->
                        mutableUiState.update { st ->
                            val titles = LinkedHashMap(st.translatedRecentEpisodeTitles)
                            // Results map to episodes by index, and a missing result or a null
                            // translatedText leaves that entry untouched. For example, ids [a, b,
                            // c] with two results give titles for a and b only.
                            pl.episodeIds.forEachIndexed { ix, rid ->
                                titles[rid] = translated.getOrNull(ix)?.translatedText ?: return@forEachIndexed
                            }
                            pruneTranslations(
                                this@FollowViewModel,
                                st.copy(translatedRecentEpisodeTitles = titles, isRecentEpisodeTitleTranslating = false)
                            )
                        }
                    }
                    .onFailure { error ->
                        mutableUiState.update { st ->
                            pruneTranslations(
                                this@FollowViewModel,
                                st.copy(isRecentEpisodeTitleTranslating = false, recentEpisodeTitleError = error.message)
                            )
                        }
                    }
                // Runs after either success or failure. A request made during the call starts one
                // new pass against the state as it is then.
                if (hasPendingTitleTranslationRequest) {
                    hasPendingTitleTranslationRequest = false
                    requestRecentEpisodeTitleTranslations()
                }
            }
        }
    }
}
