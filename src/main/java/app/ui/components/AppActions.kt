/*
 * Runs one of several fixed actions, chosen by an integer code, when invoked as a no-argument
 * function. Codes 0 to 2 show a toast or start a mail or browser intent and return Unit. Any other
 * code builds and returns a Coil memory cache sized from the app's memory class, so the return
 * type is Any?.
 */
package app.ui.components

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import coil3.memory.MemoryCache
import com.alderel.AIPodcast.AIPodcastApplication

internal class AppActions(
    private val context: Context,
    private val action: Int
) : () -> Any? {
    override fun invoke(): Any? {
        when (action) {
            0 -> {
                // Shows a short toast with a fixed message.
                Toast.makeText(context, "\u5df2\u5f00\u59cb\u4e0b\u8f7d", Toast.LENGTH_SHORT).show()
                return Unit
            }
            1 -> {
                context.startActivity(Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:support@mail.example")
                })
                return Unit
            }
            2 -> {
                context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://x.com/example_profile")
                })
                return Unit
            }
            else -> {
                // A quarter of the app's memory class in bytes; 256 MB is assumed when it can't be read.
                var memoryClassMb = 256
                try {
                    // If the service lookup returns null, the !! throws and the empty catch
                    // swallows it, so the 256 default stays. The same happens with any other
                    // exception.
                    val am = ContextCompat.getSystemService(context, ActivityManager::class.java)!!
                    memoryClassMb = if ((context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
                        am.largeMemoryClass
                    } else {
                        am.memoryClass
                    }
                } catch (e: Exception) {
                }
                // For example, a memory class of 256 gives 256 × 1048576 = 268435456 bytes, and a
                // quarter of that is 67108864 (64 MB). The Long multiply keeps large classes from
                // overflowing Int.
                val diskCacheBytes = (0.25 * (memoryClassMb * 1048576L)).toLong()
                // Coil's memory cache of that size (strong and weak references).
                return MemoryCache.Builder().maxSizeBytes(diskCacheBytes).build()
            }
        }
    }
}
