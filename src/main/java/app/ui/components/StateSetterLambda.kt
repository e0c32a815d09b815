/*
 * Provides one reusable (Any?) -> Unit callback whose kind, fixed at construction, picks how the
 * argument is cast and what is written to target. Most kinds store the argument directly. A few
 * store a value derived from it, or reset target to false after saving a setting. Every branch
 * casts without checking, so an argument of the wrong type for the chosen kind throws
 * ClassCastException.
 */
package app.ui.components

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.positionInRoot
import com.alderel.AIPodcast.data.models.PlaybackHistoryItem
import com.alderel.AIPodcast.data.models.PlaylistWithEpisodes
import app.playback2.PlaybackHistoryService
import app.settings.AppSettings
import app.ui.EpisodeSelection
import app.ui.subscription.PlanTier
import kotlin.concurrent.withLock

// Shared setter; [kind] selects which value is written to [target] and what else happens.
class StateSetterLambda(
    private val target: MutableState<Any?>,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val value: Boolean = p1 as Boolean
                target.value = value
                return
            }
            1 -> {
                val query: String = p1 as String
                target.value = query
                return
            }
            2 -> {
                val expanded: Boolean = p1 as Boolean
                target.value = expanded
                return
            }
            3 -> {
                val pl: PlaylistWithEpisodes = p1 as PlaylistWithEpisodes
                target.value = pl
                return
            }
            4 -> {
                val enabled: Boolean = p1 as Boolean
                // Target is reset to false rather than set to enabled. The chosen value goes only
                // to AppSettings.
                target.value = false
                AppSettings.setKeepScreenAwake(enabled)
                return
            }
            5 -> {
                val zh: Boolean = p1 as Boolean
                target.value = zh
                return
            }
            6 -> {
                val coords: LayoutCoordinates = p1 as LayoutCoordinates
                // Stores the node's offset from the root layout, not its local position, each time
                // the callback runs.
                target.value = coords.positionInRoot()
                return
            }
            7 -> {
                val coords: LayoutCoordinates = p1 as LayoutCoordinates
                target.value = coords.positionInRoot()
                return
            }
            8 -> {
                val selection: EpisodeSelection = p1 as EpisodeSelection
                target.value = selection
                return
            }
            9 -> {
                // This is the only nullable cast, so null is stored as is.
                val tolerance: String? = p1 as String?
                target.value = tolerance
                return
            }
            10 -> {
                val deleting: Boolean = p1 as Boolean
                target.value = deleting
                return
            }
            11 -> {
                val zh: Boolean = p1 as Boolean
                target.value = zh
                return
            }
            12 -> {
                val version: String = p1 as String
                target.value = version
                return
            }
            13 -> {
                val value: Float = p1 as Float
                // The raw slider value is snapped to the nearest supported scale first, so both
                // the state and the stored preference hold the snapped value.
                val index: Float = AppSettings.snapToNearestFontScale(value)
                AppSettings.fontScaleState.value = index
                // When preferences is null, only the in-memory state changes and nothing is
                // persisted.
                AppSettings.preferences?.edit()?.putFloat("app_font_scale", index)?.apply()
                target.value = false
                return
            }
            14 -> {
                val expanded: Boolean = p1 as Boolean
                target.value = expanded
                return
            }
            15 -> {
                val expanded: Boolean = p1 as Boolean
                target.value = expanded
                return
            }
            16 -> {
                val deletedItem: PlaybackHistoryItem = p1 as PlaybackHistoryItem
                // Entries are matched by episode uuid, so every history entry for that episode is
                // removed, not only the passed item.
                val deletedUuid: String = deletedItem.episode.uuid
                // Read, filter, set and save run under the service lock, so no other change to the
                // list can land between the read and the write.
                PlaybackHistoryService.lock.withLock {
                    val remaining: List<PlaybackHistoryItem> =
                        PlaybackHistoryService.getItems().filterNot { item -> item.episode.uuid == deletedUuid }
                    PlaybackHistoryService.setItems(remaining)
                    PlaybackHistoryService.saveItems(remaining)
                }
                // Target is refreshed from the service after the lock is released, with 35 passed
                // as the argument.
                target.value = PlaybackHistoryService.getRecentItems(35)
                return
            }
            else -> {
                // Any kind outside 0 to 16 falls here and must be given a PlanTier.
                val tier: PlanTier = p1 as PlanTier
                target.value = tier
                return
            }
        }
    }
}
