/*
 * Gathers the app's action logs from the cache directory into a zip archive and offers it to other
 * apps for sharing. shareLog runs on an IO coroutine: it releases the LogManager, calls
 * archiveLogs to build and prune archives under cache/zip, takes the newest file there as zipFile,
 * then switches to the main thread and calls shareFile to open a chooser.
 * LogManager.scheduleRestart is called on every exit path, including errors. The send-multiple
 * helpers form a separate email flow that shares attachments through a mailto selector and deletes
 * zipFile once an activity starts.
 */
package com.lornenex.pro.dvr.app.mvp.about

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import com.lornenex.app.lib.device.utils.DeviceInfoRepository
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.LogManager
import com.lordenor.lib.utils.LogUtils
import com.lordenor.lib.utils.ToastUtil
import com.lornenex.pro.dvr.app.R
import app.storage.FileCopier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

class LogFileShareImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder) {

    /**
     * Set by shareLog to the newest file in cache/zip and read by shareFile and sendShareIntent;
     * it is written on the IO coroutine and read on the main thread.
     */
    var zipFile: File? = null

    //日志zipo
    private fun archiveLogs(): Boolean {
        // Source log directory; it is created if missing, so zipping always has a directory to
        // read even when no logs exist.
        val logDir = mContext.cacheDir.absolutePath + "/log/action"
        val tempDir = mContext.cacheDir.absolutePath + "/zip"
        val dir = File(logDir)
        if (!dir.exists()) dir.mkdirs()
        val deviceInfoRepository: DeviceInfoRepository =
            DeviceInfoRepository.getInstance(mContext)
        // Falls back to "unknown" when the device info or its ssId is null, so archive naming
        // always gets a value.
        val ssId: String = deviceInfoRepository.getDeviceInfo()?.ssId ?: "unknown"
        try {
            val dir1 = File(tempDir)
            if (!dir1.exists()) dir1.mkdirs()
            val zipFileName = LogUtils.buildZipName(ssId)
            val tempZip = File(tempDir, zipFileName)
            // The log directory and the temp zip path go to FileCopier.zip, and the zip directory
            // is scanned afterwards.
            FileCopier.zip(dir.absolutePath, tempZip.absolutePath)
            val zipFiles = dir1.listFiles { file -> isZipFile(file) }
            val zipList = zipFiles?.sortedByDescending { it.lastModified() } ?: emptyList()

            // Keeps the three newest archives by modification time; with five archives, sorted
            // indices 3 and 4 are deleted.
            if (zipList.size > 3) zipList.subList(3, zipList.size).forEach { it.delete() }
            val zipFiles2 = dir1.listFiles { file -> isZipArchive(file) }
            val zipArchives = zipFiles2?.sortedByDescending { it.lastModified() } ?: emptyList()
            // With at most one archive left there is nothing to merge, and that archive is the
            // result.
            if (zipArchives.size <= 1) return true
            val addedNames = mutableSetOf<String>()
            val targetFile = File(tempDir, LogUtils.buildZipName(ssId))
            // Merges entries from up to three newest archives into one new archive, reading the
            // newest first.
            ZipOutputStream(FileOutputStream(targetFile)).use { zos ->
                zipArchives.take(3).forEach { src ->
                    ZipFile(src).use { zf ->
                        for (entry in zf.entries().asSequence()) {
                            val threeDaysAgo = Calendar.getInstance().apply {
                                add(Calendar.DAY_OF_YEAR, -3)
                            }.time
                            // Skips entries that LogUtils.isFileOlderThan judges, from their
                            // names, to be older than three days.
                            if (LogUtils.isFileOlderThan(entry.name, threeDaysAgo)) continue
                            // Archives are read newest first, so the first entry with a given name
                            // wins; ZipOutputStream would otherwise reject the duplicate entry.
                            if (!addedNames.add(entry.name)) continue
                            try {
                                zos.putNextEntry(ZipEntry(entry.name))
                                zf.getInputStream(entry).use { it.copyTo(zos) }
                                zos.closeEntry()
                            } catch (e: Exception) {
                                Log.e("TAG", "zipFile: ", e)
                            }
                        }
                    }
                }
            }
            tempZip.delete()
            return true
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    private fun isZipFile(file: File) = file.name.endsWith(".zip")
    private fun isZipArchive(file: File) = file.name.endsWith(".zip")

    fun buildSendMultipleIntent(
        subject: String?,
        attachments: ArrayList<Uri>
    ): Intent {
        // Attachments travel as an EXTRA_STREAM list; NEW_TASK allows starting from a non-activity
        // context.
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
            .putExtra(Intent.EXTRA_EMAIL, arrayOf("logs@support.example"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
        return intent
    }

    fun buildMailtoIntent(): Intent {
        // Used as a selector, so only apps handling mailto resolve, while the outer intent carries
        // the attachments.
        return Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse("mailto:"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    fun getCrashReportSubject(context: Context): String {
        return context.packageName + " Crash Report"
    }

    fun grantUriPermissions(context: Context, intent: Intent, packageName: String?, uris: List<Uri>) {
        // With no package, the method recurses once for each activity that resolves the intent,
        // granting read access to each; otherwise it grants to the named package only.
        if (packageName == null) {
            context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).forEach { resolveInfo ->
                grantUriPermissions(context, intent, resolveInfo.activityInfo.packageName, uris)
            }
        } else {
            for (uri in uris) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        }
    }

    fun sendShareIntent(subject: String?, attachments: ArrayList<Uri>, context: Context) {
        val intent = buildSendMultipleIntent(subject, attachments)
        intent.selector = buildMailtoIntent()
        grantUriPermissions(context, intent, null, attachments)
        try {
            // zipFile is deleted only after the activity starts; on ActivityNotFoundException it
            // is kept and a failure toast is shown.
            context.startActivity(intent)
            zipFile?.delete()
        } catch (e: ActivityNotFoundException) {
            Log.e("TAG", "sendShareIntent: ", e)
            ToastUtil.showToastText("分享失败")
        }
    }

    fun shareLog() {
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                // Paired with the scheduleRestart calls below.
                LogManager.getInstance(BaseUtils.getApplication()).release()
                val tempDir = mContext.cacheDir.absolutePath + "/zip"
                val dir1 = File(tempDir)
                if (archiveLogs()) {
                    // Newest regular file in cache/zip; if archiveLogs returns false, zipFile
                    // keeps its previous value.
                    zipFile = dir1.listFiles()?.filter { it.isFile }?.maxByOrNull { it.lastModified() }
                }
                // A local copy lets the null and isFile checks apply to one stable value.
                val file = zipFile
                if (file != null && file.isFile) {
                    withContext(Dispatchers.Main) {
                        shareFile(zipFile!!)
                    }
                } else {
                    // A "log missing" toast is shown on the main thread, and logging is restarted
                    // since nothing will be shared.
                    withContext(Dispatchers.Main) {
                        ToastUtil.showToastText("日志不存在")
                    }
                    LogManager.getInstance(BaseUtils.getApplication()).scheduleRestart()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogManager.getInstance(BaseUtils.getApplication()).scheduleRestart()
                withContext(Dispatchers.Main) {
                    ToastUtil.showToastText("分享失败")
                }
            }
        }
    }

    /**
     * 分享压缩包
     */
    private fun shareFile(zipFile: File) {
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            // A wildcard type lets any app that accepts a stream appear in the chooser.
            type = "*/*"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooser = Intent.createChooser(shareIntent, mContext.getString(R.string.alert_share))
        val chooserActivityInfos = mContext.packageManager.queryIntentActivities(chooser,
            PackageManager.MATCH_DEFAULT_ONLY)

        // The authority must match the FileProvider declared with packageName plus
        // ".fileProvider", or getUriForFile throws.
        val uri = FileProvider.getUriForFile(mContext,
            "${mContext.packageName}.fileProvider", zipFile)

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        // Grants read and write on the uri to every package the chooser intent resolves to.
        chooserActivityInfos.forEach {
            mContext.grantUriPermission(it.activityInfo.packageName, uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        mContext.startActivity(chooser)

        // Logging restarts as soon as the chooser is launched, without waiting for the share to
        // finish.
        LogManager.getInstance(BaseUtils.getApplication()).scheduleRestart()
    }

}
