package app.playback2

import java.io.File
import java.io.IOException

object OfflineDirCleaner {
    val hashDirPattern = Regex("[0-9a-f]{64}")
    val uuidDirPattern = Regex("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")

    @Throws(IOException::class)
    fun removeUnretainedDirs(
        offlineRoot: File,
        retainedFiles: List<File>,
        onFailure: (File, IOException) -> Unit,
    ) {
        // Returns early for a missing, non-directory or symlinked root, so deletion never follows
        // a link out of the tree.
        if (!offlineRoot.isDirectory || java.nio.file.Files.isSymbolicLink(offlineRoot.toPath())) return
        val root = offlineRoot.canonicalFile
        // 保留文件及其所有上级目录的路径
        val retainedDirs = retainedFiles
            .flatMap { generateSequence(it.absoluteFile) { file -> file.parentFile }.map { path -> path.toPath() }.toList() }
            .toSet()
        root.listFiles().orEmpty().forEach { hashDir ->
            if (!hashDirPattern.matches(hashDir.name) || !hashDir.isDirectory || java.nio.file.Files.isSymbolicLink(hashDir.toPath())) return@forEach
            hashDir.listFiles().orEmpty().forEach { episodeDir ->
                if (uuidDirPattern.matches(episodeDir.name) && episodeDir.isDirectory && !java.nio.file.Files.isSymbolicLink(episodeDir.toPath())) {
                    // 目录里还有保留文件时不删除
                    if (retainedDirs.any { it.startsWith(episodeDir.toPath()) }) return@forEach
                    try {
                        java.nio.file.Files.walkFileTree(episodeDir.toPath(), RecursiveFileDeleter())
                    } catch (error: java.io.IOException) {
                        // A failed walk is reported for that folder, and the loop goes on.
                        onFailure(episodeDir, error)
                    }
                }
            }
            // delete() removes only an empty directory, so a hash folder that still has content
            // stays.
            hashDir.delete()
        }
    }
}
