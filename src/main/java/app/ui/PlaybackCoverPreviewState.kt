package app.ui

/**
 * 播放页封面预览的状态。
 *
 * @property imageUrl 封面链接
 * @property title 音频标题
 */
data class PlaybackCoverPreviewState(
    val imageUrl: String,
    val title: String
)
