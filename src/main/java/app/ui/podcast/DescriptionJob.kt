/*
 * A TranslationJob that carries only an episode's episodeId.
 */
package app.ui.podcast

data class DescriptionJob(override val episodeId: String) : TranslationJob
