/*
 * Names, places and prunes timestamped log and zip files in the cache folder log/action. Every
 * getLogFile call creates the folder and prunes it. Files whose name stamp is over three days old
 * go first, then the least recently modified ones until at most 50 MB remains. currentTimestamp
 * uses the same pattern as dateFormat, so names built by buildFileName and buildZipName can be
 * parsed back by isFileOlderThan.
 */
package com.lordenor.lib.utils

import android.content.Context
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object LogUtils {
    private const val TAG = "LogUtils"
    private const val MAX_TOTAL_SIZE = 50 * 1024 * 1024 // 总日志最大50MB
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault())
    }

    /**
     * 安全获取日志文件
     * @param context 应用上下文
     * @param fileName 日志文件名（含扩展名）
     * @return File 对象，自动处理目录创建
     */
    fun getLogFile(context: Context, fileName: String): File {
        // Only the folder is created here; the returned file itself need not exist yet.
        val logDir = context.cacheDir.resolve("log/action").apply {
            mkdirs() // 自动创建多级目录
            cleanOldLogs(this) // 清理过期文件
        }
        return logDir.resolve(fileName)
    }

    /**
     * 构建带时间戳的文件名
     */
    // 构建文件名方法
    fun buildFileName(prefix: String?, fileType: String): String {
        // A null prefix drops the middle part: fileType "log" gives 20250220_153045_987_log, and
        // prefix "net" gives 20250220_153045_987_net_log; fileType follows an underscore, not a
        // dot.
        return if (prefix == null) {
            "${currentTimestamp()}_${fileType}"
        } else {
            "${currentTimestamp()}_${prefix}_${fileType}"
        }
    }

    /**
     * 构建ZIP文件名
     * @param deviceName 无线名称
     * @return 格式：本机名称_时间戳.zip（例：Device_20250221_153045_987.zip）
     */
    fun buildZipName(deviceName: String): String {
        return "${deviceName}_${currentTimestamp()}.zip"
    }

/**
 * 获取当前时间戳
 * @return 格式：yyyyMMdd_HHmmss_SSS（19字符）
 * 示例：20250220_153045_987
 */

    fun currentTimestamp(): String {

        return SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault())

            .format(Date())

    }


    /**
     * 文件日期检查
     * 验证文件名中包含的时间戳是否早于指定日期
     * @param fileName 文件名
     * @param currentDate 参考日期（早于此日期返回true）
     * @return 验证结果（true表示文件日期早于参考日期）
     */
    fun isFileOlderThan(fileName: String, currentDate: Date): Boolean {
        // 正则表达式：匹配文件名中的时间戳 yyyyMMdd_HHmmss_SSS
        val regex = Regex("""(\d{8}_\d{6}_\d{3})""")

        // Only the first stamp in the name is used. A missing or unparseable stamp yields false,
        // so such files survive the age check and are removed only by size. Example:
        // 20250216_120000_000 against a reference of 20250219 returns true.
        return fileName.let { name ->
            // 提取文件名中的时间戳并转换为Date对象
            regex.find(name)?.value?.let { timestamp ->
                runCatching {
                    dateFormat.parse(timestamp)
                }.getOrNull()
            }?.let { fileDate ->
                // 比较日期：文件日期早于参考日期
                fileDate.before(currentDate)
            } ?: false
        }
    }

    /**
     * 日志清理核心逻辑
     * @param logDir 日志目录对象
     */
    private fun cleanOldLogs(logDir: File) {
        // 1. 计算过期时间（当前日期前3天）
        val expireDate = Calendar.getInstance().apply {
            // The cutoff is exactly three days before now to the millisecond, not a calendar
            // midnight.
            add(Calendar.DAY_OF_YEAR, -3)
        }.time

        // 2. 按修改时间升序排序
        val filesByAge = logDir.listFiles()
            ?.filter { it.isFile }
            ?.sortedBy { it.lastModified() }
            ?: return

        // 3. 删除过期文件
        filesByAge.forEach { file ->
            if (isFileOlderThan(file.name, expireDate)) {
                file.delete()
            }
        }

        // 4. 计算总大小并删除最旧的文件

        var totalSize = filesByAge.sumOf { it.length() }
        // Files deleted above report length 0, so the sum covers only what is left. Example: 60 MB
        // total with a 12 MB oldest file removes that file, leaves 48 MB and stops.
        for (file in filesByAge) {
            if (totalSize <= MAX_TOTAL_SIZE) break
            Log.d(TAG, "Deleting file to reduce size: ${file.name}")
            totalSize -= file.length()
            file.delete()
        }


    }




}
