/*
 * Deletes a directory tree when used with Files.walkFileTree: files are removed as they are
 * visited, and each directory after its contents.
 */
package app.playback2

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

/**
 * 递归删除目录树的访问者
 *
 * 用于删除目录及其所有内容，包括所有子目录和文件。
 * 实现了 Visitor 接口，按深度优先顺序遍历文件树。
 */
class RecursiveFileDeleter : SimpleFileVisitor<Path>() {

    /**
     * 在访问目录后调用，删除该目录。
     * 由于是深度优先遍历，所有子项已被删除。
     */
    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
        // A listing error is rethrown, which ends the walk instead of deleting a directory that
        // may still hold entries.
        if (exc != null) {
            throw exc
        }

        Files.delete(dir)
        return FileVisitResult.CONTINUE
    }

    /**
     * 访问每个文件时调用，删除该文件。
     */
    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        Files.delete(file)
        return FileVisitResult.CONTINUE
    }
}
