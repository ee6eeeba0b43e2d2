package app.storage

import android.graphics.Bitmap
import com.lordenor.lib.utils.BaseUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * File helpers: copies, zip archives of a folder, sizes and the video thumbnail cache.
 */
object FileCopier {
    private const val THUMBNAIL_DIR = "video_thumbnail_manager"

    /**
     * Packs srcPath (a folder, or one file) into the zip archive zipPath, replacing it.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zip(srcPath: String, zipPath: String) {
        val src = File(srcPath)
        val zipFile = File(zipPath)
        zipFile.parentFile?.mkdirs()
        ZipOutputStream(FileOutputStream(zipFile)).use { zip ->
            if (src.isDirectory) {
                src.walkTopDown().filter { it.isFile }.forEach { file ->
                    zip.putNextEntry(ZipEntry(file.relativeTo(src).path))
                    file.inputStream().use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            } else if (src.isFile) {
                zip.putNextEntry(ZipEntry(src.name))
                src.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    /**
     * Packs srcPath into the zip archive zipPath; true when the archive was written.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun zipFile(srcPath: String, zipPath: String): Boolean {
        zip(srcPath, zipPath)
        return File(zipPath).isFile
    }

    /**
     * Copies src to dirPath/name, creating the folder; returns the copy's path.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFile(src: File, dirPath: String, name: String): String {
        val target = File(dirPath, name)
        target.parentFile?.mkdirs()
        src.copyTo(target, true)
        return target.absolutePath
    }

    /**
     * Deletes the file or folder at path; returns how many files were deleted.
     */
    @JvmStatic
    fun deleteFile(path: String?): Int {
        if (path.isNullOrEmpty()) return 0
        var count = 0
        File(path).walkBottomUp().forEach {
            val isFile = it.isFile
            if (it.delete() && isFile) count++
        }
        return count
    }

    /**
     * Size in bytes of the file at path, 0 when there is none.
     */
    @JvmStatic
    fun getFileSize(path: String?): Long {
        if (path.isNullOrEmpty()) return 0L
        val file = File(path)
        return if (file.isFile) file.length() else 0L
    }

    @JvmStatic
    fun isFileExists(path: String?): Boolean = !path.isNullOrEmpty() && File(path).exists()

    /**
     * Saves bitmap as a JPEG named name in the thumbnail cache; returns its path, or null when it
     * could not be written.
     */
    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, name: String): String? {
        val dir = File(BaseUtils.getContext().cacheDir, THUMBNAIL_DIR)
        dir.mkdirs()
        val file = File(dir, name)
        return try {
            val written = FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            if (written) file.absolutePath else { file.delete(); null }
        } catch (e: IOException) {
            file.delete()
            null
        }
    }
}
