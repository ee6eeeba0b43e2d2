/*
 * Copies app log output into per-type files under the app cache directory. A logcat reader thread
 * copies this process's lines into the console file, the public log methods format HTTP, database,
 * console and crash entries, and an uncaught-exception handler records a crash before passing it
 * on. Every write goes through writeLog, which queues the entry on one single-thread executor and
 * writes it under writeLock, so entries of all types reach disk one at a time in the order they
 * were queued. setupLogger opens a fresh timestamped file and writer for each type, and it runs
 * again whenever a writer or file is missing or a write fails. Restart, force-recreate and release
 * work runs on a second single-thread executor, so those tasks never overlap each other.
 */
package com.lordenor.lib.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.acra.ACRA

/**
 * 日志管理器
 * - 系统日志(logcat)
 * - 控制台日志(自定义)
 * - 崩溃日志
 * - HTTP日志
 * - 数据库日志
 */
class LogManager private constructor(context: Context) {

    // 单例实现
    companion object {
        /**
         * Cleanup applies this cap to each type group separately; in a group with more files than
         * this, the oldest ones are deleted first.
         */
        const val MAX_FILES_PER_TYPE = 50         // 每种日志保留最多文件数
        /**
         * Files whose last-modified time is older than this many days are deleted by the startup
         * cleanup.
         */
        const val RETAIN_DAYS        = 7       // 日志保留天数
        /**
         * Cleanup compares this against the summed length of one type group at a time: 50 × 1024 ×
         * 1024 = 52,428,800 bytes.
         */
        const val MAX_TOTAL_SIZE_BYTES = 50L * 1024 * 1024 // 全部日志占用上限
        /**
         * Resolved against the app cache directory; setupLogger, cleanup and forceRecreate all
         * build the same path from it.
         */
        const val LOG_DIR_NAME      = "log/action"


        /**
         * Volatile so that the unlocked first read in getInstance sees an instance published by
         * another thread.
         */
        @Volatile
        private var instance: LogManager? = null

        /**
         * Double-checked locking: the fast path returns without locking, and the second check
         * inside the lock stops two racing first callers from building two managers. The context
         * passed on later calls is ignored.
         */
        fun getInstance(context: Context): LogManager {
            return instance ?: synchronized(this) {
                instance ?: LogManager(context).also {
                    instance = it
                }
            }
        }

        /**
         * Holds the same lock as getInstance, so no new instance can be built while the old one is
         * being torn down.
         */
        fun shutdown() {
            synchronized(this) {
                instance?.apply {
                    release()
                    // The discarded instance's executors end once release's queued task has run.
                    controlExecutor.execute { writeExecutor.shutdown() }
                    // Shutdown only refuses new tasks; tasks already queued still run in order:
                    // release's cleanup first, then the writeExecutor shutdown.
                    controlExecutor.shutdown()
                }
                // Clearing the field lets the next getInstance build a fresh manager.
                instance = null
            }
        }

        /**
         * Returns an empty string for a null throwable, because nothing is printed into the
         * writer.
         */
        fun stackTraceOf(e: Throwable?): String {
            val sw = StringWriter()
            e?.printStackTrace(PrintWriter(sw))
            return sw.toString()
        }
    }

    /**
     * Each use of this reference checks for a cleared context and returns early if it is gone.
     */
    private val contextRef = WeakReference(context.applicationContext)
    /**
     * Runs restart, force-recreate and release tasks one at a time.
     */
    private val controlExecutor = Executors.newSingleThreadExecutor()
    /**
     * Millisecond timestamp used in file names; each type also adds its own suffix, so one setup
     * pass yields one distinct file per type.
     */
    private val fileNameFormat = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault())

    // 日志收集
    private var logcatProcess: Process? = null
    /**
     * Holds substrings, matched case-insensitively with a trailing colon against whole logcat
     * lines; access is guarded by the set's own monitor.
     */
    private val ignoredTags = hashSetOf<String>()
    /**
     * Read by the collector loop to stop reading and to decide whether to retry; cleared by
     * restart, forceRecreate and release.
     */
    private var collecting = true
    /**
     * Checked by scheduleRestart before queuing, but set only once the queued task starts running.
     */
    private var restarting = false
    /**
     * Keeps the write tasks and release's closing of writers from touching a writer at the same
     * time.
     */
    private val writeLock = Any()
    /**
     * Having one thread means entries reach the files in the order writeLog was called.
     */
    private val writeExecutor = Executors.newSingleThreadExecutor()
    private val pendingLines = LinkedBlockingQueue<String>()
    private var logcatThread: Thread? = null


    // 各类型日志文件/writer
    private val logFiles = mutableMapOf<LogType, File>()
    private val logWriters = mutableMapOf<LogType, FileWriter>()

    // 协程作用域
    private val scope = CoroutineScope(
        SupervisorJob() + Dispatchers.IO
    )

    // 主线程Handler
    private val mainHandler = Handler(Looper.getMainLooper())

    // 各通道专用调度器
    private val channels = mapOf(
        LogType.HTTP to Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        LogType.DATABASE to Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        LogType.CONSOLE to Executors.newSingleThreadExecutor().asCoroutineDispatcher(),
        LogType.CRASH to Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    )

    /**
     * The ignore list must be filled before the collector starts, because the collector filters
     * every line against it.
     */
    init {
        // In a process whose name contains "push", no files, crash handler, collector or cleanup
        // are set up.
        if(!currentProcessName().contains("push", true)) {
            initIgnoredTags()
            // 初始化日志系统
            setupLogger()
            // 设置崩溃捕获
            installCrashHandler()
            // 开始收集日志
            collectLogs()
            // 清理旧日志
            startCleanup()
        }
    }

    /**
     * Returns at once if a restart task is already running. Otherwise the queued task tries up to
     * three times, sleeping 500 ms after each failure, and falls back to forceRecreate after the
     * third.
     */
    fun scheduleRestart() {
        if (restarting) return
        controlExecutor.execute {
            restarting = true
            try {
                var successes = false
                var attempts = 0
                while (!successes && attempts < 3) {
                    try {
                        // 1. 停止原有日志收集
                        collecting = false
                        // Destroying the process ends the reader's readLine with EOF or an
                        // exception, so the old collector can leave its read loop.
                        logcatProcess?.destroy()
                        logcatThread?.interrupt()
                        // Short pause before collecting is set back to true for the new collector.
                        Thread.sleep(100)

                        // 2. 重新初始化
                        collecting = true
                        // Opens new files for every type; each writer it replaces is closed.
                        setupLogger()

                        // 3. 重新启动日志收集
                        if (isLogcatAvailable()) {
                            // The collector runs on its own thread and starts right away.
                            startLogcatCollector()
                        }

                        // 4. 写入重启标记
                        writeLog("=== Log System Restarted ===\n")
                        // Only reached when no step threw. setupLogger catches its own errors, so
                        // a failure inside it does not count as an attempt.
                        successes = true
                    } catch (e: Exception) {
                        attempts++
                        Log.e("LogManager", "Restart attempt $attempts failed", e)
                        Thread.sleep(500)
                    }
                }

                if (!successes) {
                    Log.e("LogManager", "Force recreating log system")
                    // 完全重建
                    forceRecreate()
                }
            } finally {
                // Reset even if an exception escapes, so later scheduleRestart calls are not
                // ignored.
                restarting = false
            }
        }
    }

    /**
     * Chains to the default handler captured at install time, or to none if there was none.
     */
    private fun installCrashHandler() {
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            // 记录崩溃日志
            writeCrash(throwable)
            // Waits until the queued crash entry has been written.
            try {
                // The empty task is queued behind the crash entry on the single write thread, so
                // get() returns only after that entry has been written and flushed.
                writeExecutor.submit(Runnable {}).get()
            } catch (e: Exception) {
                Log.e("LogManager", "Wait for crash log failed", e)
            }
            // 交给系统处理
            defaultHandler?.uncaughtException(thread, throwable)
        }
    }

    /**
     * Returns early if the context was cleared, and logs any exception instead of throwing. It is
     * also called from inside write tasks; there the header it queues runs after the current task.
     */
    private fun setupLogger() {
        try {
            if(!currentProcessName().contains("push", true)) {
                val context = contextRef.get() ?: return

                // 创建日志目录
                val logDir = File(context.cacheDir, LOG_DIR_NAME).apply {
                    // The mkdirs result is ignored; if it fails, FileWriter fails below and the
                    // catch logs it.
                    if (!exists()) mkdirs()
                }

                LogType.entries.forEach { type ->
                    val timestamp = fileNameFormat.format(Date())
                    // Names take the form "<process>_<timestamp>_<suffix>.log"; cleanup groups
                    // files by the "_<suffix>.log" ending.
                    val fileName = "${currentProcessName()}_${timestamp}_${type.suffix}.log"
                    val file = File(logDir, fileName)
                    logFiles[type] = file
                    // put returns the writer it displaced, which is closed here; errors from that
                    // close are ignored.
                    logWriters.put(type, FileWriter(file, true))?.let { runCatching { it.close() } }
                }
                // The header goes to the console file, writeLog's default type.
                writeAppHeader()
            }
        } catch (e: Exception) {
            Log.e("LogManager", "Setup logger failed", e)
        }
    }

    /**
     * Starts a thread that runs logcat and copies matching lines. When logcat ends or fails, it
     * waits one second and starts logcat again, until collecting is false or the wait is
     * interrupted.
     */
    private fun startLogcatCollector() {
        logcatThread = Thread {
            try {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND)
            } catch (e: Exception) {
                Log.e("LogManager", "Set thread priority failed", e)
            }

            while (true) {
                try {
                    val pid = android.os.Process.myPid().toString()
                    val whitespace = Regex("\\s+")
                    // Reads every process at verbose level. The pid filter compares the pid column
                    // of the threadtime format exactly.
                    val cmd = arrayOf("logcat", "-v", "threadtime", "*:V")
                    logcatProcess = Runtime.getRuntime().exec(cmd)

                    BufferedReader(InputStreamReader(logcatProcess!!.inputStream)).use { reader ->
                        while (collecting) {
                            val line = reader.readLine() ?: break  // EOF
                            // The split yields at most four fields, so in a threadtime line (date,
                            // time, pid, rest) field 2 is the pid. For example, a line with pid
                            // 1234 passes only when myPid is 1234.
                            if (line.split(whitespace, 4).getOrNull(2) == pid && !isIgnoredLine(line)) {
                                writeLog("$line\n", LogType.CONSOLE)
                            }
                        }
                    }

                } catch (e: Exception) {
                    Log.e("LogManager", "Logcat collection failed", e)
                }

                // Interrupting the thread does not end a blocking readLine; the thread exits here
                // or when its sleep is interrupted.
                if (!collecting) break // 用户已主动关闭, 退出循环线程

                // 等待重试间隔（1秒）
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    // An interrupt from restart, forceRecreate or release during the wait ends the
                    // thread.
                    break
                }
            }
        }.also { it.start() }
    }

    /**
     * getPackageInfo can throw; setupLogger, the caller, catches and logs it.
     */
    private fun writeAppHeader() {
        val context = contextRef.get() ?: return
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        // trimMargin strips everything up to each "|", and the final empty margin line leaves a
        // trailing newline.
        val header = """
            |=== 应用日志开始 ===
            |包名: ${context.packageName}
            |版本号: ${packageInfo.versionName} (${packageInfo.versionCodeOf()})
            |创建时间: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())}
            |设备型号: ${Build.MODEL}
            |系统版本: Android ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})
            |===============
            |
        """.trimMargin()

        writeLog(header)
    }

    @Synchronized
    private fun writeLog(content: String, type: LogType = LogType.CONSOLE) {
        // The caller never waits for the write, so exceptions from the write do not reach the
        // caller.
        writeExecutor.execute {
            synchronized(writeLock) {
                try {
                    // 检查文件是否可用
                    val writer = logWriters[type]
                    val file = logFiles[type]

                    // A missing writer, or a file deleted by cleanup or from outside, causes files
                    // to be reopened for every type.
                    if (writer == null || file == null || !file.exists()) {
                        setupLogger()  // 重新初始化
                        if (logWriters[type] == null) {
                            Log.e("LogManager", "Log writer is still null after setup")
                            // Leaves the locked block, so this entry is dropped.
                            return@synchronized
                        }
                        if (logFiles[type] == null || !logFiles[type]!!.exists()) {
                            Log.e("LogManager", "Log writer is still null after setup")
                            return@synchronized
                        }
                    }

                    // 实际写入操作
                    logWriters[type]?.append(content)
                    // Flushing each entry pushes it out of the writer's buffer at once, which the
                    // crash handler's wait depends on.
                    logWriters[type]?.flush()
                } catch (e: Exception) {
                    Log.e("LogManager", "Write log failed", e)
                    // After a failed write, new files are opened; the failed entry is not retried.
                    setupLogger()
                }
            }
        }
    }

    /**
     * Some entries are log tags and others are fragments of message text; all are matched the same
     * way.
     */
    private fun initIgnoredTags() {
        synchronized(ignoredTags) {
            ignoredTags.add("PlayerBase")
            ignoredTags.add("TrafficStats")
            ignoredTags.add("StudioTransport")
            ignoredTags.add("transport")
            ignoredTags.add("Current dex file has more than")
            ignoredTags.add("Prior agent")
            ignoredTags.add("Agent handling")
            ignoredTags.add("tagSocket")
            ignoredTags.add("AudioTrack")
            ignoredTags.add("updatePointerIcon")
            ignoredTags.add("com.amap.")
            ignoredTags.add("VRI")
            ignoredTags.add("BufferQueueProducer")
            ignoredTags.add("Codec2Client")
            ignoredTags.add("SurfaceView")
            ignoredTags.add("ViewRootImpl")
        }
    }

    private fun isIgnoredLine(logLine: String?): Boolean {
        synchronized(ignoredTags) {
            // Example: entry "AudioTrack" matches any line containing "audiotrack:" in any case,
            // but not "AudioTrack " without the colon. A null line matches nothing.
            return ignoredTags.any { logLine?.contains("$it:", true) == true }
        }
    }

    /**
     * Runs once per construction, on its own background thread.
     */
    private fun startCleanup() {
        Thread {
            try {
                val context = contextRef.get() ?: return@Thread
                val logDir = File(context.cacheDir, LOG_DIR_NAME)
                // listFiles returns null when the directory is missing or unreadable, and cleanup
                // then stops.
                val allFiles = logDir.listFiles() ?: return@Thread

                // 按类型分组整理文件列表
                val grouped: MutableMap<LogType, MutableList<File>> = mutableMapOf()
                allFiles.forEach { file ->
                    val type = LogType.entries.find { lt -> file.name.endsWith("_${lt.suffix}.log") }
                        ?: LogType.CONSOLE // 未识别归入CONSOLE
                    grouped.getOrPut(type) { mutableListOf() }.add(file)
                }

                // Each group gets three passes, oldest file first: age, count, then size.
                grouped.forEach { (_, list) ->
                    // 最老的在前
                    val sorted = list.sortedBy { it.lastModified() }
                    // 删除过期文件
                    val expiry = System.currentTimeMillis() - RETAIN_DAYS * 24L * 3600 * 1000
                    sorted.forEach {
                        // Deleted files stay in sorted, so the later passes still see them.
                        if (it.lastModified() < expiry) it.delete()
                    }
                    // 删除超过条目上限的老文件
                    if (sorted.size > MAX_FILES_PER_TYPE) {
                        // Example: 53 files gives need = 3, so the three oldest are deleted.
                        val need = sorted.size - MAX_FILES_PER_TYPE
                        sorted.take(need).forEach(File::delete)
                    }
                    // 按总大小裁剪
                    var total = sorted.sumOf { f -> f.length() }
                    var idx = 0
                    while (total > MAX_TOTAL_SIZE_BYTES && idx < sorted.size) {
                        total -= sorted[idx].length()
                        // Deleting a file that is already gone does nothing, and its 0 length does
                        // not change the total.
                        sorted[idx].delete()
                        idx++
                    }
                }
            } catch (e: Exception) {
                Log.e("LogManager", "Clean old logs failed", e)
            }
        }.start()
    }

    /**
     * Starts a collector thread only if a test logcat run can be launched.
     */
    fun collectLogs() {
        try {
            if (isLogcatAvailable()) {
                startLogcatCollector()
            }
        } catch (e: Exception) {
            Log.e("LogManager", "Collect logs failed", e)
        }
    }

    /**
     * Same teardown as a restart, but without the pause. It then recreates the directory, files
     * and collector, and writes a marker.
     */
    private fun forceRecreate() {
        try {
            // 完全重置
            collecting = false
            logcatProcess?.destroy()
            logcatThread?.interrupt()
            // Clearing the reference keeps a later destroy from targeting the old process.
            logcatProcess = null
            collecting = true

            val context = contextRef.get() ?: return
            val logDir = File(context.cacheDir, LOG_DIR_NAME)
            logDir.mkdirs()

            // 重新初始化
            setupLogger()
            if (isLogcatAvailable()) {
                startLogcatCollector()
            }
            writeLog("=== Log System Force Restarted ===\n")
        } catch (e: Exception) {
            Log.e("LogManager", "Force recreate log system failed", e)
            setupLogger()
        }
    }

    /**
     * Returns an empty string when the context is gone or no running process has this pid.
     */
    private fun currentProcessName(): String {
        val context = contextRef.get() ?: return ""
        val pid = android.os.Process.myPid()
        val am   = context.getSystemService(Context.ACTIVITY_SERVICE)
                as ActivityManager
        am.runningAppProcesses?.forEach {
            if (it.pid == pid) return it.processName
        }
        return ""
    }

    /**
     * Uses longVersionCode on API 28 and above, and widens the int versionCode on older releases.
     */
    private fun PackageInfo.versionCodeOf(): Long =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            longVersionCode
        else
            @Suppress("DEPRECATION")
            versionCode.toLong()

    /**
     * Only queues the entry; the crash handler waits for it separately.
     */
    private fun writeCrash(e: Throwable) {
        try {
            val crashLog = """
                |=== 崩溃日志 ===
                |崩溃时间: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())}
                |异常信息: ${e.message}
                |堆栈跟踪:
                |${stackTraceOf(e)}
                |===============
                |
            """.trimMargin()

            writeLog(crashLog, LogType.CRASH)
        } catch (e: Exception) {
            Log.e("LogManager", "Handle crash failed", e)
        }
    }

    /**
     * Returns true when exec of "logcat -d" does not throw. The process is not waited for; only
     * its output stream is closed.
     */
    private fun isLogcatAvailable(): Boolean {
        return try {
            Runtime.getRuntime().exec(arrayOf("logcat", "-d")).inputStream.close()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The timestamp is taken on the console channel thread when the coroutine runs, not at call
     * time.
     */
    fun logConsole(tag: String, message: String) {
        scope.launch(channels[LogType.CONSOLE]!!) {
            val timestamp = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            try {
                writeLog("$timestamp CONSOLE/$tag: $message\n", LogType.CONSOLE)
            } catch (e: Exception) {
                e.printStackTrace()
                // writeLog only queues the entry, so this catch sees only exceptions thrown while
                // queuing.
                writeLog("$timestamp CONSOLE/$tag: $message (写入异常)\n", LogType.CONSOLE)
            }
        }
    }

    fun logCrash(message: String?, throwable: Throwable?) {
        scope.launch(channels[LogType.CRASH]!!) {
            val safeMessage = message ?: "无"
            val ts = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            try {
                val content = if (throwable != null) {
                    """
                    |=== 异常日志 ===
                    |崩溃时间: $ts
                    |自定义信息：$safeMessage
                    |异常信息: ${throwable.message}
                    |堆栈跟踪:
                    |${stackTraceOf(throwable)}
                    |===============
                    |
                """.trimMargin()
                } else {
                    """
                    |=== 异常日志 ===
                    |异常时间: $ts
                    |异常信息: $safeMessage
                    |===============
                    |
                """.trimMargin()
                }
                writeLog(content, LogType.CRASH)
            } catch (e: Exception) {
                // Fallback entry without the stack trace.
                writeLog("$ts CRASH: $safeMessage (写入异常)\n", LogType.CRASH)
            }
        }
    }

    fun logDatabase(tag: String, message: String) {
        scope.launch(channels[LogType.DATABASE]!!) {
            val timestamp = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            try {
                writeLog("$timestamp DB/$tag: $message\n", LogType.DATABASE)
            } catch (e: Exception) {
                e.printStackTrace()
                writeLog("$timestamp DB/$tag: $message (写入异常)\n", LogType.DATABASE)
            }
        }
    }

    /**
     * Unlike the other methods, this runs on the caller's thread with no channel, and queues its
     * entry directly.
     */
    fun logHttp(tag: String, message: String) {
        writeLog("${SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())} HTTP/$tag: $message\n",
            LogType.HTTP)
    }

    /**
     * Each call waits 2 s, then up to 2.5 s more for the IP result, before the entry is queued, so
     * entries can be written well after the error happened.
     */
    fun logHttpError(tag: String, message: String, throwable: Throwable?) {
        scope.launch(channels[LogType.HTTP]!!) {
            val timestamp = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(Date())
            try {
                val logMessage = "$timestamp HTTP/$tag: $message\n"
                // 1. 异步获取IP（带超时控制）
                val ipInfo = withContext(Dispatchers.IO) {
                    // 在主线程获取NetManagerUtils实例
                    withContext(Dispatchers.Main) {
                        // The callback release runs on the main thread; the delay that follows
                        // runs only after it returns.
                        NetManagerUtils.getInstance(BaseUtils.getContext())
                            .releaseCallbacks()
                    }

                    // 等待一段时间
                    delay(2000)

                    // 等待IP结果（最多等待2.5秒）
                    suspendCancellableCoroutine<String> { continuation ->
                        NetManagerUtils.IPInfo.getIPAddress(object : NetManagerUtils.IPInfo.IpAddressCallback {
                            override fun onResult(ipInfo: String) {
                                if (continuation.isActive) {
                                    // The first of the result and the timeout resumes the
                                    // coroutine; the other then sees isActive false and does
                                    // nothing.
                                    continuation.resume(ipInfo) { }
                                }
                            }
                        })

                        // 超时回调
                        mainHandler.postDelayed({
                            if (continuation.isActive) {
                                // Example: with no result within 2500 ms, ipInfo is "" and the
                                // entry ends with an empty line after the trace.
                                continuation.resume("") { }
                            }
                        }, 2500)
                    }
                }

                // 2. 构建完整日志内容
                val fullLog = buildString {
                    append(logMessage)
                    // For a null throwable this appends an empty string, so only the message and a
                    // newline come before the IP.
                    append(stackTraceOf(throwable))
                    append("\n")
                    append(ipInfo)
                }

                // 3. 写入文件
                writeLog(fullLog, LogType.HTTP)
            } catch (e: Exception) {
                e.printStackTrace()
                // Reports the failure silently through ACRA, then writes the entry without IP
                // information.
                ACRA.errorReporter.handleSilentException(e)
                writeLog("$timestamp HTTP/$tag: $message\n${stackTraceOf(throwable)}\n", LogType.HTTP)
            }
        }
    }

    // 释放资源
    fun release() {
        // Cancelling the scope stops pending log coroutines, including ones waiting for an IP.
        scope.cancel()
        // A null token removes every callback posted on this handler, including pending IP
        // timeouts.
        mainHandler.removeCallbacksAndMessages(null)
        channels.values.forEach { it.close() }
        controlExecutor.execute {
            try {
                // 停止日志收集状态
                collecting = false
                logcatProcess?.destroy()
                logcatThread?.interrupt() // 中断线程
                // Waits at most one second for the collector thread to end.
                logcatThread?.join(1000) // 等待线程结束

                // 关闭所有文件写入器
                synchronized(writeLock) {
                    // Holding writeLock means no write task is mid-write while the writers close;
                    // a later write to a closed writer throws and falls into writeLog's catch.
                    logWriters.values.forEach { it.close() }
                }

                // 清空待写队列
                pendingLines.clear()
            } catch (e: Exception) {
                Log.e("LogManager", "Close log writer failed", e)
            }
        }
    }
}
