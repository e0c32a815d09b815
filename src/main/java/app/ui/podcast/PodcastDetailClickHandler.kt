/*
 * Holds two click callbacks for the podcast detail screen that switch translations on and off, and
 * each sends a logged-out user to the login route instead. The first works on the episode list of
 * whichever tab is selected: it rewrites that tab's translation section through the view model's
 * withSection and, when turning translation on, starts loadSectionItems. The second does the same
 * for the podcast description, reusing cached translated text when there is some, or otherwise
 * requesting it in the view model's scope. Both read the view model's public stateFlow and write a
 * new value back to it directly, based on the snapshot taken at click time.
 */
package app.ui.podcast

import androidx.compose.runtime.State
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.alderel.AIPodcast.data.models.TranslationRequestItem
import kotlinx.coroutines.launch

/**
 * The callback reads isLoggedInState on each call rather than at construction, so a login made
 * after the handler was built takes effect on the next click.
 */
internal class PodcastDetailClickHandler(
    private val navController: NavHostController,
    private val viewModel: PodcastDetailViewModel,
    private val isLoggedInState: State<Boolean>
    ) : () -> Unit {
    override fun invoke() {
        if (!isLoggedInState.value) {
            navController.navigate("login")
        } else {
        val state = viewModel.stateFlow
        val snapshot = state.value
        // Any tab other than HOT, such as ALL, uses the main episode list and its
        // episodesTranslation section.
        val isHotTab = snapshot.selectedTab == EpisodeFilter.HOT
        val sectionItems = if (isHotTab) {
            snapshot.hotEpisodes
        } else {
            snapshot.episodes
        }
        // When the selected tab has no episodes, the click changes nothing and starts no request.
        if (sectionItems.isNotEmpty()) {
            val section = if (isHotTab) {
                snapshot.hotEpisodesTranslation
            } else {
                snapshot.episodesTranslation
            }
            // This is a three-way toggle. Clicking while a request is running clears both flags,
            // so the list shows the original text. The running job is not cancelled: it still
            // finishes and stores its translations map, but it leaves isTranslated false.
            if (section.isTranslating) {
                state.value = viewModel.withSection(
                    snapshot,
                    isHotTab,
                    section.copy(isTranslated = false, isTranslating = false)
                )
            } else if (section.isTranslated) {
                // Turning translation off keeps the stored translations map, but a later click
                // goes through the third branch and requests them again.
                state.value = viewModel.withSection(
                    snapshot,
                    isHotTab,
                    section.copy(isTranslated = false, error = null)
                )
            } else {
                // isTranslated is set to true already at the start, so the tab counts as
                // translated while the request is pending; loadSectionItems clears isTranslating
                // when it finishes.
                state.value = viewModel.withSection(
                    snapshot,
                    isHotTab,
                    section.copy(isTranslating = true, isTranslated = true, error = null)
                )
                // loadSectionItems increments this section's job id, so the result of an earlier
                // request for the same section that is still running is discarded.
                viewModel.loadSectionItems(sectionItems, isHotTab)
            }
        }
        } }
}

/**
 * Takes its constructor parameters in a different order from PodcastDetailClickHandler: the view
 * model comes first.
 */
internal class DescriptionTranslateClickHandler(
    private val viewModel: PodcastDetailViewModel,
    private val navController: NavHostController,
    private val isLoggedInState: State<Boolean>
) : () -> Unit {
    override fun invoke(
    ) {
                                if (isLoggedInState.value) {
                                    val state = viewModel.stateFlow
                                    val currentState = state.value
                                    // When the podcast has not loaded yet, or has no description,
                                    // the click does nothing.
                                    currentState.podcast?.let { podcast ->
                                        podcast.description?.let { description ->
                                            val translation = currentState.descriptionTranslation
                                            // While a description request is running, further
                                            // clicks are ignored; they do not cancel the request
                                            // as the episode handler does.
                                            if (!translation.isTranslating) {
                                                if (translation.isTranslated) {
                                                    // 切换回原文
                                                    state.value =
                                                        currentState.copy(
                                                            descriptionTranslation =
                                                                translation.copy(
                                                                    isTranslated =
                                                                        false))
                                                } else if (!translation
                                                        .translatedText
                                                        .isNullOrBlank()) {
                                                    // 有缓存，直接显示
                                                    state.value =
                                                        currentState.copy(
                                                            descriptionTranslation =
                                                                translation.copy(
                                                                    isTranslated = true,
                                                                    error = null))
                                                } else {
                                                    // 请求翻译
                                                    state.value =
                                                        currentState.copy(
                                                            descriptionTranslation =
                                                                translation.copy(
                                                                    isTranslating = true,
                                                                    error = null))
                                                    // The request runs in viewModelScope, so it
                                                    // continues after the click returns and ends when
                                                    // the view model is cleared.
                                                    viewModel.viewModelScope.launch {
                                                        // The description's context type is also passed as
                                                        // its contextId, because only this one item is sent.
                                                        val translations =
                                                            viewModel.requestTranslations(
                                                                listOf(
                                                                    TranslationRequestItem(
                                                                        ContextTypes
                                                                            .PODCAST_DESCRIPTION,
                                                                        ContextTypes
                                                                            .PODCAST_DESCRIPTION,
                                                                        description)))
                                                        // Exactly one result counts as success. A null
                                                        // result, meaning the repository call failed, or any
                                                        // other count takes the else branch.
                                                        if (translations?.size == 1) {
                                                            // Builds from a fresh state.value instead of
                                                            // currentState, so any changes made to the state
                                                            // while the request was running are kept.
                                                            state.value =
                                                                state.value.copy(
                                                                    descriptionTranslation =
                                                                        state.value.descriptionTranslation.copy(
                                                                            translatedText =
                                                                                translations.firstOrNull()?.translatedText,
                                                                            isTranslated = true,
                                                                            isTranslating = false))
                                                        } else {
                                                                    // On failure both flags are reset and no error is
                                                                    // recorded, so the original description simply stays
                                                                    // on screen.
                                                                    state.value =
                                                                        state.value.copy(
                                                                            descriptionTranslation =
                                                                                state.value.descriptionTranslation.copy(
                                                                                    isTranslated = false,
                                                                                    isTranslating = false))

                                                                }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // A logged-out user is sent to login, and the translation
                                    // state is left as it was.
                                    navController.navigate("login")
                                }
                            }
                        }
