package feedback

/** What a piece of feedback is about; its name is sent as the category. */
enum class FeedbackCategory { AUDIO, SUBTITLE, TRANSLATION, OTHER }

/** One choice the playback screen's feedback dialog offers: its label, the code sent for it, and its category. */
enum class FeedbackOption(val label: String, val code: String, val category: FeedbackCategory) {
    AUDIO_FAILED("中文音频生成失败或无法播放", "audio_failed", FeedbackCategory.AUDIO),
    SUBTITLE_OUT_OF_SYNC("字幕与音频不同步", "subtitle_out_of_sync", FeedbackCategory.SUBTITLE),
    TRANSLATION_WRONG("翻译不准确", "translation_wrong", FeedbackCategory.TRANSLATION),
    OTHER("其他问题", "other", FeedbackCategory.OTHER),
}
