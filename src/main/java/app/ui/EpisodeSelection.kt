package app.ui

/** Which subtitle text a selection or share card shows; [label] names the language in messages. */
enum class EpisodeSelection(val label: String) {
    SINGLE_ENGLISH("英文"),
    SINGLE_CHINESE("中文"),
    BILINGUAL("双语"),
}
