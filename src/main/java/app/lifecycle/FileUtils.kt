package app.lifecycle

import okio.FileSystem
import okio.Path
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Creates the file only when it does not exist; close failures other than RuntimeException are
 * ignored.
 */
fun FileSystem.touch(file: Path) {
    if (!exists(file)) {
        val closeable: Closeable = sink(file, false)
        try {
            closeable.close()
        } catch (e: RuntimeException) {
            throw e
        } catch (e: Exception) {
            // Other failures while closing are ignored.
        }
    }
}

/**
 * Deletes only the children of a directory and ignores a missing one; deletion keeps going past
 * failures and only the first IOException is rethrown.
 */
fun FileSystem.deleteRecursively(file: Path) {
    val children = try {
        list(file)
    } catch (e: FileNotFoundException) {
        return
    }

    var firstError: IOException? = null
    for (child in children) {
        try {
            if (metadata(child).isDirectory) {
                deleteRecursively(child)
            }
            delete(child)
        } catch (e: IOException) {
            when (firstError) {
                null -> firstError = e
            }
        }
    }
    firstError?.let { throw it }
}
