/*
 * Sets the node's accessibility content description to one of two fixed labels, chosen by the
 * isFollowed flag given at construction.
 */
package app.ui.components

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

class FollowDescriptionSemantics(
    private val isFollowed: Boolean,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.contentDescription = if (isFollowed) "已关注" else "关注"
    }
}
