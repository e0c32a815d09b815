/*
 * Wraps one styled paragraph as an article markdown block whose equality, hash and text form all
 * depend only on its AnnotatedString.
 */
package app.ui

import androidx.compose.ui.text.AnnotatedString

class TextParagraph(val text: AnnotatedString) : ArticleMarkdownBlock {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextParagraph) return false

        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        return text.hashCode()
    }

    override fun toString(): String {
        return "Paragraph(text=$text)"
    }
}
