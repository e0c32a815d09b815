/*
 * Translation status for one piece of text: result, progress and error.
 */
package app.ui.podcast

data class TranslationContentUiState(
    val translatedText: String? = null,
    val isTranslated: Boolean = false,
    val isTranslating: Boolean = false,
    val error: String? = null
)
