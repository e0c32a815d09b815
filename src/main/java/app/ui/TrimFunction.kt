/*
 * A singleton function object that returns its input with leading and trailing whitespace removed.
 */
package app.ui

object TrimFunction : (String) -> String {
    override fun invoke(text: String): String = text.trim()
}
