package app.lifecycle

import f5.m
import f5.w_2
import java.io.Closeable
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Creates the file only when k(file) is false; close failures other than RuntimeException are
 * ignored.
 */
fun m.touch(file: w_2) {
    if (!k(file)) {
        val closeable: Closeable = M(file, false)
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
fun m.deleteRecursively(file: w_2) {
    val children = try {
        l(file)
    } catch (e: FileNotFoundException) {
        return
    }

    var firstError: IOException? = null
    for (child in children) {
        try {
            if (o(child).b) {
                deleteRecursively(child)
            }
            g(child)
        } catch (e: IOException) {
            when (firstError) {
                null -> firstError = e
            }
        }
    }
    firstError?.let { throw it }
}
