package app.size

/**
 * One side of a [Size2]: a pixel count ([Pixels]) or [Cap], no fixed value.
 */
interface ButtonLabel

/** The side has no fixed value: the original size is kept on that axis. */
object Cap : ButtonLabel {
    override fun toString() = "Dimension.Undefined"
}
