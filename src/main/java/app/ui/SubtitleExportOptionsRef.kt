package app.ui

import android.content.Context

import androidx.compose.runtime.MutableState

import com.alderel.AIPodcast.data.models.AudioLanguage

/**
 * The options are fixed at construction. Every call forwards the same values and the same two
 * state holders to openSubtitleExportOptions.
 */
class SubtitleExportOptionsRef(
    private val withTimestamps: Boolean,
    private val context: Context,
    private val withSpeakers: Boolean,
    private val languages: List<AudioLanguage>,
    private val exportFormatState: MutableState<SubtitleExportFormat?>,
    private val dialogVisibleState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        openSubtitleExportOptions(
            withTimestamps = withTimestamps,
            context = context,
            withSpeakers = withSpeakers,
            languages = languages,
            exportFormatState = exportFormatState,
            dialogVisibleState = dialogVisibleState
        )
    }
}
