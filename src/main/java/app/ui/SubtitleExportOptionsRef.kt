package app.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.alderel.AIPodcast.data.models.AudioLanguage

/**
 * The options are fixed at construction. Every call forwards the same values and the same two
 * state holders to shouldShowTutorial, which opens the export sheet when subtitles can be exported.
 */
class SubtitleExportOptionsRef(
    private val withTimestamps: Boolean,
    private val context: Context,
    private val withSpeakers: Boolean,
    private val languages: List<*>,
    private val exportFormatState: MutableState<Boolean>,
    private val dialogVisibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        shouldShowTutorial(
            withTimestamps,
            context,
            withSpeakers,
            languages,
            exportFormatState,
            dialogVisibleState
        )
    }
}
