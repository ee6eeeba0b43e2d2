/*
 * Copies a device file into a folder under the public DCIM directory and registers the copy with
 * the media scanner, using mContext and mAppName from AbNetDelegate. queryFolderInfo finds the
 * FolderInfo row whose parentPath and childPath name that folder, and falls back to a fixed
 * default row when the lookup fails. copyToGallery builds the folder path from that row, creates
 * it, copies the bytes through file channels, points the DeviceFileInfo at the copy and then
 * starts a scan.
 */
package app.device.media

import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.db.FolderInfoDao.Properties
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.utils.DeviceDatabase
import com.lordenor.lib.net.AbNetDelegate
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

abstract class BaseFileSaver(builder: AbNetDelegate.Builder) : AbNetDelegate(
    builder
) {

    //数据库
    private val mFolderInfoDao: FolderInfoDao by lazy {
        // Opened on first use, so mContext must be usable before the first query.
        DeviceDatabase.getInstance(mContext).getDaoSession().folderInfoDao
    }

    /**
     * Matches on mediaType with use = 0, and adds childPath only when the file names a folder.
     * When no row matches, the null result fails the cast, and that exception, like any other from
     * the query, returns the default row.
     */
    fun queryFolderInfo(fileInfo: DeviceFileInfo): FolderInfo {
        return try {
            (if (fileInfo.folder == null) {
                mFolderInfoDao.queryBuilder().where(
                    Properties.mediaType.eq(fileInfo.mediaType),
                    Properties.use.eq(0)
                ).unique()
            } else {
                mFolderInfoDao.queryBuilder().where(
                    Properties.mediaType.eq(fileInfo.mediaType),
                    Properties.childPath.eq(fileInfo.folder),
                    Properties.use.eq(0)
                ).unique()
            }) as FolderInfo
        } catch (e: Exception) {
            //兜底机制
            FolderInfo(0L, "", 2, "video", 0)
        }
    }

    @Throws(IOException::class)
    fun copyToGallery(fileInfo: DeviceFileInfo, folderInfo: FolderInfo): Boolean {
        val types = when {
            fileInfo.name.endsWith("jpg", true) -> {
                arrayOf("image/*")
            }
            fileInfo.name.endsWith("png", true) -> {
                arrayOf("image/*")
            }
            else -> {
                arrayOf("video/*")
            }
        }
        //保存视频到相册
        val relative =
            File.separator + mAppName + File.separator + folderInfo.parentPath + File.separator + folderInfo.childPath
        // The target is DCIM/<mAppName>/<parentPath>/<childPath>. relative already starts with a
        // separator, so it is appended straight to the DCIM path.
        val savePath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + relative
        val file = File(savePath)
        // mkdirs runs only when the folder is missing. A failed creation throws before the source
        // file is opened.
        if (!file.exists() && !file.mkdirs()) {
            throw FileNotFoundException("创建失败")
        }
        val old = File(fileInfo.localPath)
        // A file with the same name in that folder is overwritten, because FileOutputStream
        // truncates an existing file.
        val newPath = savePath + "/" + fileInfo.name
        val fis = FileInputStream(old)
        // The nested try/finally closes the output before the input, and closes each one even when
        // opening or copying throws.
        try {
            val fos = FileOutputStream(newPath)
            try {
                val fcOut: FileChannel = fos.channel
                val fcIn: FileChannel = fis.channel
                val byteBufferSize = 4096
                val buf = ByteBuffer.allocate(byteBufferSize)
                // Each pass reads up to 4096 bytes, flips the buffer so the bytes can be written,
                // then clears it for the next read. read returns -1 only at end of file.
                while (fcIn.read(buf) != -1) {
                    buf.flip()
                    fcOut.write(buf)
                    buf.clear()
                }
                fos.flush()
            } finally {
                fos.close()
            }
        } finally {
            fis.close()
        }
        // localPath is updated only after the copy finishes, so later readers of fileInfo see the
        // gallery copy.
        fileInfo.localPath = newPath
        // The scan runs asynchronously. true is returned without waiting for it, and the callback
        // does nothing with the result.
        MediaScannerConnection.scanFile(
            mContext,
            arrayOf(newPath),
            types
        ) { path1: String, uri: Uri? ->
            onMediaScanned(
                path1,
                uri
            )
        }
        return true
    }

    companion object {

        protected fun onMediaScanned(path: String, uri: Uri?) {
            //扫描完成后无需处理
        }

    }
}
