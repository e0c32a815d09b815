/*
 * Another TranslationJob carrying only episodeId; equality compares just that id.
 */
package app.ui.podcast

data class NameJob(override val episodeId: String) : TranslationJob
