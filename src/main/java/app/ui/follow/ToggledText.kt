package app.ui.follow

/** A text with the flag saying whether it is shown: on only when enabled and the text is not blank. */
data class ToggledText(val text: String?, val enabled: Boolean)
