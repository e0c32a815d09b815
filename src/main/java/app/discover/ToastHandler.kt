/*
 * Shows a short Android toast for a message, choosing by kind whether the text appears as given or
 * after a fixed prefix. It is a (String) -> Unit, so it can serve as a message callback.
 */
package app.discover

import android.content.Context
import android.widget.Toast

class ToastHandler(
    private val context: Context,
    private val kind: Int
) : (String) -> Unit {
    /**
     * No thread switch happens here, so callers should be on a thread with a Looper, normally the
     * main thread, as Toast.makeText needs one.
     */
    override fun invoke(message: String) {
        // Any kind other than 9 and 11, including negatives and values above 11 through else,
        // shows the message unchanged with LENGTH_SHORT.
        when (kind) {
            0 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            1 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            2 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            3 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            4 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            5 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            6 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            7 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            8 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            // Kind 9, like kind 11, puts the prefix and a space before the message, giving the
            // same text FollowPodcastHandler builds for a name.
            9 -> Toast.makeText(context, "已关注 $message", Toast.LENGTH_SHORT).show()
            10 -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            11 -> Toast.makeText(context, "已关注 $message", Toast.LENGTH_SHORT).show()
            else -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
}
