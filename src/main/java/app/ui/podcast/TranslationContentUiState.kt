package app.ui.podcast

/**
 * Translation state for one text, used for the podcast description.
 */
data class TranslationContentUiState(
    val translatedText: String?,
    val isTranslated: Boolean,
    val isTranslating: Boolean,
    val error: String?
)
