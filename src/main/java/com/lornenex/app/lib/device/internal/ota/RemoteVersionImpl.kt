/*
 * Tracks firmware updates for a connected device in a local database and talks to a remote vendor
 * service. Most operations start from the newest FWVersionInfo row, ordered by createTime. They
 * find the DeviceVersionInfo row with the same MAC, take the firmware file name from the last
 * segment of its downloadUrl, and resolve that name under the app's external Downloads folder plus
 * getOtaDir(). Network operations build their request in a first observable, then flatMap it into
 * an OtaApiService call made through start(). The session, DAOs, cached api and logFile are shared
 * by all calls. getDeviceVersion(true) stores the version row that the download, verify and file
 * operations later read, and checkFirmwareVersion wipes those tables once the update is confirmed.
 */
package com.lornenex.app.lib.device.internal.ota

import android.content.pm.PackageManager
import android.os.Environment
import android.os.Handler
import app.storage.FileCopier
import com.google.gson.Gson
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.db.CertificationInfoDao
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DeviceInfoDao
import com.lornenex.app.lib.device.db.DeviceVersionInfoDao
import com.lornenex.app.lib.device.db.DeviceWiFiInfoDao
import com.lornenex.app.lib.device.db.FWVersionInfoDao
import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.exception.DeviceException
import com.lornenex.app.lib.device.exception.NetException
import com.lornenex.app.lib.device.exception.OTAFileNotFoundException
import com.lornenex.app.lib.device.exception.OTAUpdateException
import com.lornenex.app.lib.device.exception.OTAVerifyException
import com.lornenex.app.lib.device.exception.VerifyException
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DeviceManagerInfo
import com.lornenex.app.lib.device.module.DeviceVersionInfo
import com.lornenex.app.lib.device.module.DeviceWiFiInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.FolderInfo
import com.lornenex.app.lib.device.utils.DigestUtils
import com.lordenor.lib.cache.SharedPreferencesProvider
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.RetrofitClient
import com.lordenor.lib.net.body.UploadFileRequestBody
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import com.lornenex.app.lib.device.utils.SizeFormatter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * The OtaUpdater operations are overridden here, and most return an observable whose work runs
 * when it is subscribed; the DAOs, the ping executor and the cached API service are private state
 * shared by all of them.
 */
internal class RemoteVersionImpl constructor(private val builder: AbNetDelegate.Builder) : AbNetDelegate(builder),
    OtaUpdater {
    /**
     * Set by the zip step of reportErrorData and read again by its upload step; it is not reset
     * between uploads, so it keeps the previous zip when a new one is not produced.
     */
    private var logFile: File? = null
    /**
     * One worker thread runs the ping process so the calling thread can wait on it with a timeout
     * instead of blocking indefinitely.
     */
    private val executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * Opening the writable database is deferred until a DAO is first touched; every DAO below
     * comes from this one session, so clear() on it affects all of them.
     */
    private val daoSession by lazy { createDaoSession() }
    private val versionInfoDao by lazy { daoSession.deviceVersionInfoDao }
    private val fwVersionInfoDao by lazy { daoSession.fwVersionInfoDao }
    private val deviceInfoDao by lazy { daoSession.deviceInfoDao }
    private val fileInfoDao by lazy { daoSession.deviceFileInfoDao }
    private val wifiInfoDao by lazy { daoSession.deviceWiFiInfoDao }
    private val managerInfoDao by lazy { daoSession.deviceManagerInfoDao }
    private val folderInfoDao by lazy { daoSession.folderInfoDao }
    private val certificationInfoDao by lazy { daoSession.certificationInfoDao }
    /**
     * Opens "lornenex.db" through DatabaseHelper in writable mode and starts a session whose
     * entity cache the methods below clear when they need fresh reads.
     */
    private fun createDaoSession(): DaoSession2 {
        return DaoMaster2(
            DatabaseHelper(mContext, "lornenex.db", null).writableDatabase
        ).newSession()
    }


    /**
     * Stays null until api() builds the Retrofit service on first use, and is reused after that.
     */
    private var api: OtaApiService? = null

    /**
     * Pings the update server once and emits true when it answers, otherwise fails with [NetException].
     */
    private fun createConnectivityCheck(emitter: ObservableEmitter<Boolean>) {
        // The same 6 is used as ping's -w deadline and as the number of seconds to wait on the
        // latch, so the wait and the ping end at about the same time.
        val timeout = 6L
        try {
            // When the subscriber has already gone, nothing is started and nothing is emitted.
            if (emitter.isDisposed) {
                return
            }
            // The worker counts down after a normal exit, an IOException or an interrupt, so the
            // wait below usually ends as soon as ping finishes rather than at the timeout.
            val countDownLatch = CountDownLatch(1)
            val pingProcess = AtomicReference<Process?>(null)
            // Starts at -1 so that any path that never records an exit code, such as a timeout or
            // a failed exec, is treated as a failed ping below.
            val pingExitCode = AtomicInteger(-1)
            executor.execute {
                try {
                    val process =
                        Runtime.getRuntime().exec("ping -c 1 -w $timeout ${DeviceConstants.PING_HOST ?: "www.update-server.example"}")
                    pingProcess.set(process)
                    try {
                        // waitFor blocks the worker until ping exits; exit code 0 means a reply
                        // came back within the deadline.
                        pingExitCode.set(process.waitFor())
                    } finally {
                        process.inputStream.close()
                        process.errorStream.close()
                        process.outputStream.close()
                    }
                    countDownLatch.countDown()
                } catch (e: IOException) {
                    e.printStackTrace()
                    countDownLatch.countDown()
                } catch (e: InterruptedException) {
                    countDownLatch.countDown()
                }
            }
            try {
                // An interrupt of the waiting thread is ignored, and the code moves on to check
                // the process either way.
                countDownLatch.await(timeout, TimeUnit.SECONDS)
            } catch (e: InterruptedException) {
            }
            // exitValue() throws while the process is still running, in which case it is killed
            try {
                // If the worker has not yet stored a process, get() is null and nothing is checked
                // or destroyed.
                pingProcess.get()?.exitValue()
            } catch (e: IllegalThreadStateException) {
                pingProcess.get()?.destroy()
            }
            // Worked cases: ping exits 0 and true is emitted; ping exits 1 with no reply, or the
            // latch times out with the code still at -1, and NetException is raised and reported
            // through the catch.
            if (pingExitCode.get() != 0) {
                throw NetException("网络异常")
            } else {
                emitter.onNext(true)
                emitter.onComplete()
            }
        } catch (e: Exception) {
            // Errors are sent downstream only while the subscriber is listening; after disposal
            // they are just printed, so they do not reach RxJava's global error handler. The same
            // pattern ends every observable in this class.
            if (emitter.isDisposed) {
                e.printStackTrace()
            } else {
                emitter.onError(e)
            }
        }
    }

    /**
     * Checks the plain downloaded firmware file against the server checksum. On a match it emits
     * the SSID of the newest stored Wi-Fi row; otherwise it deletes the file and fails.
     */
    override fun verifyOtaFile(): Observable<String> {
            return createObservableOnSubscribe(ObservableOnSubscribe<String> f@{ emitter ->
                try {
                    // When no firmware row exists, list[0] throws, and a missing version row fails
                    // when its downloadUrl is read; both land in the catch and become onError.
                    val list = fwVersionInfoDao.queryBuilder()
                        .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).list()
                    val version = versionInfoDao.queryBuilder()
                        .where(
                            DeviceVersionInfoDao.Properties.Mac.eq(list[0].mac)
                        ).unique()
                    // Example: a downloadUrl of "a/b/fw_1.bin" gives "fw_1.bin"; a value without
                    // any slash gives lastIndexOf -1, so the whole string is used.
                    val fileName =
                        version.downloadUrl.substring(
                            version.downloadUrl.lastIndexOf("/") + 1,
                            version.downloadUrl.length
                        )
                    // The child path begins with a separator, and java.io.File collapses the
                    // doubled separators, so with the default folder the result is
                    // Downloads/ota/fw_1.bin.
                    val file = File(
                        mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                        File.separator + getOtaDir() + File.separator + fileName
                    )
                    // the downloaded firmware must match the checksum reported by the server
                    val code = FileInputStream(file).use { DigestUtils.md5HexStream(it) }
                    // The hash is computed before isFile is checked, so a missing file already
                    // fails when it is opened, and that error goes to the catch.
                    if (code == version.fileCode && file.isFile) {
                        val wifiInfo = getWifiInfo()
                            ?: throw NullPointerException("device wifi is null")
                        emitter.onNext(wifiInfo.ssid)
                        emitter.onComplete()
                        return@f
                    }
                    // A mismatched file is removed so the next download starts from nothing; the
                    // error carries an empty message.
                    file.delete()
                    emitter.onError(FileNotFoundException(""))
                } catch (e: Exception) {
                    if (emitter.isDisposed) {
                        e.printStackTrace()
                    } else {
                        emitter.onError(e)
                    }
                }
            })
        }

    /**
     * Queues a download record for the device-side firmware variant, named with an "_ota.bin"
     * suffix and fetched from BASE_URL/OTA/, and sets useNet to 0 on the manager row.
     */
    override fun addDeviceOtaDownload(): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Int> {
            try {
                val list = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).list()
                val version = versionInfoDao.queryBuilder()
                    .where(
                        DeviceVersionInfoDao.Properties.Mac.eq(list[0].mac)
                    ).unique()
                val fileName =
                    version.downloadUrl.substring(
                        version.downloadUrl.lastIndexOf("/") + 1,
                        version.downloadUrl.length
                    )
                // Example: "fw_1.bin" becomes "fw_1_ota.bin"; replace changes every ".bin" in the
                // name, not just the ending.
                val newFileName = fileName.replace(".bin", "_ota.bin")
                val file = File(
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    File.separator + getOtaDir() + File.separator + newFileName
                )
                // Any earlier copy under the new name is deleted so the queued download does not
                // meet a stale file.
                if (file.isFile) {
                    file.delete()
                }
                // The fixed id 5 with insertOrReplace means repeated calls overwrite one row
                // instead of adding rows; addOtaDownload uses id 0, so both records can exist at
                // once.
                val info = DeviceFileInfo().also { info ->
                    info.absolutePath = "${com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL}/OTA/$fileName"
                    info.name = newFileName
                    info.mediaType = 5
                    info.viewType = 2
                    info.id = 5
                    info.use = 2
                    info.downloadState = 0
                    info.time = System.currentTimeMillis()
                }
                fileInfoDao.insertOrReplace(info)
                // Updates the first manager row, or inserts one keyed by the current time when the
                // table is empty; a failure here is ignored and the download record stays.
                try {
                    val readInfo = managerInfoDao.queryBuilder()
                        .limit(1).unique()
                    if (readInfo == null) {
                        managerInfoDao.insertOrReplace(
                            DeviceManagerInfo().also {
                                it.id = System.currentTimeMillis()
                                it.useNet = 0
                            }
                        )
                    } else {
                        readInfo.useNet = 0
                        managerInfoDao.update(readInfo)
                    }
                } catch (e: Exception) {

                }
                // Clearing the session drops cached entities so later queries read what was just
                // written.
                daoSession.clear()
                // 0 is emitted only as a completion signal.
                it.onNext(0)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Resets download records and the OTA folder, then queues the app-side download of the plain
     * firmware file from the stored downloadUrl, with useNet set to 1.
     */
    override fun addOtaDownload(): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe { emitter ->
            try {
                // Deleting all file records also removes the id 5 record left by
                // addDeviceOtaDownload.
                fileInfoDao.deleteAll()
                val directory = File(
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    File.separator + getOtaDir()
                )
                if (directory.exists()) {
                    directory.listFiles()?.forEach {
                        val name = it.name
                        // Partial files whose names end in "temp" are removed first.
                        if (name.endsWith("temp")) {
                            it.delete()
                        }
                    }
                    // Example: {fw_1.bin, x.temp} leaves one file after the temp pass, and that
                    // file stays here; {fw_1.bin, old.bin} holds two files, so both are deleted.
                    if ((directory.listFiles()?.size ?: 0) > 1) {
                        directory.listFiles()?.forEach { file ->
                            file.delete()
                        }
                    }
                }
                val list = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).list()
                val version = versionInfoDao.queryBuilder()
                    .where(
                        DeviceVersionInfoDao.Properties.Mac.eq(list[0].mac)
                    ).unique()
                val fileName =
                    version.downloadUrl.substring(
                        version.downloadUrl.lastIndexOf("/") + 1,
                        version.downloadUrl.length
                    )
                val file = File(
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    File.separator + getOtaDir() + File.separator + fileName
                )
                // A single leftover file that has the target name is removed here, so the download
                // starts fresh.
                if (file.isFile) {
                    file.delete()
                }
                val info = DeviceFileInfo().also { info ->
                    info.absolutePath = version.downloadUrl
                    info.name = fileName
                    info.mediaType = 5
                    info.viewType = 2
                    // Id 0 keeps this record separate from the id 5 device-variant record.
                    info.id = 0
                    info.use = 2
                    info.downloadState = 0
                    info.time = System.currentTimeMillis()
                }
                fileInfoDao.insertOrReplace(info)
                try {
                    val readInfo = managerInfoDao.queryBuilder()
                        .limit(1).unique()
                    if (readInfo == null) {
                        managerInfoDao.insertOrReplace(
                            DeviceManagerInfo().also {
                                it.id = System.currentTimeMillis()
                                it.useNet = 1
                            }
                        )
                    } else {
                        readInfo.useNet = 1
                        managerInfoDao.update(readInfo)
                    }
                } catch (e: Exception) {

                }
                daoSession.clear()
                emitter.onNext(0)
                emitter.onComplete()
            } catch (e: Exception) {
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        })
    }

    /**
     * Reads the app key from manifest meta-data, sends it with the package name to authorizeApp,
     * and records the outcome as "ok" or "fail" under the "AUTH" preference key, emitting the same
     * string.
     */
    override fun appAuth(): Observable<String> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Map<String, Any>> {
            try {
                val params = mutableMapOf<String, Any>()
                val packageName = mContext.packageName
                val info = mContext.packageManager.getApplicationInfo(
                    packageName,
                    PackageManager.GET_META_DATA
                )
                // metaData is null when the application declares no meta-data, which throws here
                // and is handled by the catch as a failed authorization.
                val key = info.metaData.getString("com.lornenex.app.APP_KEY") ?: ""

                if (key.isEmpty()) {
                    throw VerifyException("       \n" +
                            "请在AndroidManifest.xml中配置<meta-data android:name=\"com.lornenex.app.APP_KEY\" android:value=\"你的appkey\" /> ")
                }
                params["appPackage"] = mContext.packageName
                params["appKey"] = key
                it.onNext(params)
                it.onComplete()
            } catch (e: Exception) {
                // Any local failure writes "fail" before the error is passed on, so the stored
                // flag never keeps an old "ok" after a failed attempt.
                SharedPreferencesProvider.buildInsertKeyUri(mContext, "AUTH", "fail")
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        }).flatMap {
            if (it.isNotEmpty()) {
                start(api().authorizeApp(it)).map {
                    // Example: status 501 stores and emits "fail"; any other status, 200 or 500
                    // alike, stores and emits "ok".
                    if (it.status == 501) {
                        SharedPreferencesProvider.buildInsertKeyUri(mContext, "AUTH", "fail")
                        "fail"
                    } else {
                        SharedPreferencesProvider.buildInsertKeyUri(mContext, "AUTH", "ok")
                        "ok"
                    }
                }
            } else {
                Observable.just("ok")
            }
        }
    }

    /**
     * Builds a JSON activation request from the newest firmware row, the newest Wi-Fi row and the
     * matching device row, posts it to activateDevice, marks the certification row for that MAC,
     * and emits the server status.
     */
    override fun deviceAuth(): Observable<Int> {
        return createObservableOnSubscribe(ObservableOnSubscribe<RequestBody> {
            try {
                val params = mutableMapOf<String, Any?>()
                val fw = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                // With no firmware row nothing is emitted before onComplete, so the flatMap never
                // runs and the returned observable completes without a status.
                if (fw != null) {
                    params["device"] = fw.mac ?: ""
                    params["software"] = fw.custName
                    params["customer"] = fw.custCode ?: ""
                    // fwVersion falls back to the version field when fwVersion is null or empty,
                    // and then to an empty string.
                    params["fwVersion"] = if (fw.fwVersion.isNullOrEmpty()) {
                        fw.version ?: ""
                    } else {
                        fw.fwVersion ?: ""
                    }
                    params["brand"] = fw.brandCode
                    params["vendor"] = fw.custName
                    params["model"] = fw.chip
                    // chipModel starts as the chip value and is replaced by the board below when a
                    // device row matches both the firmware MAC and the newest SSID.
                    params["chipModel"] = fw.chip
                    params["wifiVersion"] = fw.cmd ?: "1.0"
                    params["platform"] = "APP"
                    val info = wifiInfoDao.queryBuilder()
                        .orderDesc(DeviceWiFiInfoDao.Properties.Time).limit(1).unique()

                    if (info != null) {
                        params["deviceName"] = info.ssid
                        val deviceInfo = deviceInfoDao.queryBuilder()
                            .where(
                                DeviceInfoDao.Properties.mac.eq(fw.mac),
                                DeviceInfoDao.Properties.ssId.eq(info.ssid)
                            ).unique()
                        if (deviceInfo != null) {
                            params["chipModel"] = deviceInfo.board
                        }
                    }

                    // Gson leaves out map entries whose value is null by default, so null fields
                    // such as brandCode are omitted from the body rather than sent as null.
                    val json = Gson().toJson(params)
                    val body = json.toRequestBody("application/json; charset=utf-8".toMediaType())
                    it.onNext(body)
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        }).flatMap {
            // The body is a byte array, so its content length is the byte count of the JSON.
            if (it.contentLength() > 0L) {
                start(api().activateDevice(it)).map {
                    try {
                        val fw = fwVersionInfoDao.queryBuilder()
                            .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                        val certificationInfo = certificationInfoDao.queryBuilder()
                            .where(
                                CertificationInfoDao.Properties.Mac.eq(fw.mac)
                            ).unique()
                        // Example: status 500 sets state to -1, and any other status sets it to 0;
                        // if there is no certification row for the MAC nothing is written, and a
                        // lookup failure is ignored so the status is still emitted.
                        certificationInfo?.let { info ->
                            if (it.status == 500) {
                                info.state = -1
                            } else {
                                info.state = 0
                            }
                            certificationInfoDao.update(info)
                        }
                    } catch (e: Exception) {
                    }
                    it.status
                }
            } else {
                Observable.just(0)
            }
        }.retryWhen {
            // any failure is passed on as an error, so no retry takes place
            it.concatMap { t: Throwable ->
                t.printStackTrace()
                Observable.error<Any>(t)
            }
        }
    }

    /**
     * Emits true when all three match: the given SSID equals the newest stored Wi-Fi SSID, the
     * given versionCode equals the newest firmware row's, and the given MAC equals the stored
     * device found by that firmware MAC and SSID.
     */
    override fun deviceVerify(
        deviceInfo: DeviceInfo,
        versionInfo: FWVersionInfo,
        wifiInfo: DeviceConnectInfo
    ): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Boolean> {
            try {
                val info = wifiInfoDao.queryBuilder()
                    .orderDesc(DeviceWiFiInfoDao.Properties.Time).limit(1).unique()
                val fw = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                // A missing Wi-Fi, firmware or device row makes the field reads throw, which
                // surfaces as onError instead of false.
                val device = deviceInfoDao.queryBuilder()
                    .where(
                        DeviceInfoDao.Properties.mac.eq(fw.mac),
                        DeviceInfoDao.Properties.ssId.eq(info.ssid)
                    ).unique()
                if (wifiInfo.ssid == info.ssid && versionInfo.versionCode == fw.versionCode && deviceInfo.mac == device.mac) {
                    it.onNext(true)
                } else {
                    it.onNext(false)
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Packs the action logs into a fresh zip in the cache "zip" folder, removing older zips first.
     */
    private fun zipLog(): Boolean {
        // The source folder is created when absent, so zipping an empty log folder does not fail
        // on a missing path.
        val path = mContext.cacheDir.absolutePath + "/log/action"
        val zipPath = mContext.cacheDir.absolutePath + "/zip"
        val logFile = File(path)
        if (!logFile.exists()) {
            logFile.mkdirs()
        }
        // The timestamp goes down to milliseconds, so two zips made in quick succession get
        // different names.
        val date = SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(Date())
        val zipName = "android_${date}.zip"
        try {
            val file = File(zipPath, zipName)
            val parentFile = file.parentFile
            // Existing files in the zip folder are deleted first, which leaves the new archive as
            // the only file there for reportErrorData to pick up.
            if (parentFile != null && parentFile.exists()) {
                parentFile.listFiles()?.forEach {
                    if (it.isFile) {
                        it.delete()
                    }
                }
            } else {
                parentFile?.mkdirs()
            }
            // The result of FileCopier.zipFile is returned as is; an IOException while preparing
            // the folder gives false.
            return FileCopier.zipFile(logFile.absolutePath, file.absolutePath)
        } catch (e: IOException) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * A looser check than deviceVerify: only the MAC of the stored device found by the newest
     * firmware MAC and SSID is compared, but the same missing rows still cause an error.
     */
    override fun lastDeviceVerify(
        deviceInfo: DeviceInfo,
        versionInfo: FWVersionInfo,
        wifiInfo: DeviceConnectInfo
    ): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe<Boolean> {
            try {
                val info = wifiInfoDao.queryBuilder()
                    .orderDesc(DeviceWiFiInfoDao.Properties.Time).limit(1).unique()
                val fw = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                val device = deviceInfoDao.queryBuilder()
                    .where(
                        DeviceInfoDao.Properties.mac.eq(fw.mac),
                        DeviceInfoDao.Properties.ssId.eq(info.ssid)
                    ).unique()

                if (deviceInfo.mac == device.mac) {
                    it.onNext(true)
                } else {
                    it.onNext(false)
                }
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Emits the SSID of the Wi-Fi row with the greatest Time; an empty table makes info null, and
     * the resulting exception is reported through onError.
     */
    override fun getLastSsid(): Observable<String> {
        return createObservableOnSubscribe(ObservableOnSubscribe {
            try {
                val info = wifiInfoDao.queryBuilder()
                    .orderDesc(DeviceWiFiInfoDao.Properties.Time).limit(1).unique()
                it.onNext(info.ssid)
                it.onComplete()

            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Pings first, then zips the action logs, uploads the zip as multipart with a "version" field,
     * deletes the zip when the server answers 200, and emits the status.
     */
    override fun reportErrorData(handler: Handler): Observable<Int> {
        // A failed ping errors the chain here, so no zip is built and nothing is uploaded.
        return checkConnection().flatMap {
            createObservableOnSubscribe(ObservableOnSubscribe<Map<String, RequestBody>> {
                try {
                    val path = mContext.cacheDir.absolutePath + "/zip"
                    val file = File(path)
                    // Files in the zip folder are removed up front; zipLog clears the folder again
                    // before writing.
                    file.listFiles()?.forEach {
                        if (it.isFile) {
                            it.delete()
                        }
                    }
                    if (zipLog()) {
                        // logFile ends up as the last regular file listed, which after zipLog's
                        // cleanup is the new archive.
                        file.listFiles()?.forEach {
                            if (it.isFile) {
                                logFile = it
                            }
                        }
                    }
                    // When zipLog returns false, logFile still holds the previous value; after a
                    // successful earlier upload that file was deleted, so isFile fails and
                    // FileNotFoundException is raised.
                    if (logFile == null || !logFile!!.isFile) {
                        throw FileNotFoundException("file is not found")
                    }
                    logFile?.absolutePath

                    val contentLength: Long = logFile!!.length()

                    SizeFormatter.formatSize(contentLength, true)
                    // the file part name carries the file name for the multipart upload
                    val params = LinkedHashMap<String, RequestBody>().also {
                        // The handler is passed straight to the upload body together with the zip
                        // file.
                        val fileBody = UploadFileRequestBody(logFile!!, handler)
                        // Example: a zip named android_x.zip gives the key
                        // appLogFile";filename="android_x.zip.
                        it["appLogFile\";filename=\"${logFile!!.name}"] = fileBody
                        // The "version" part is the plain text "Beta", sent without a media type.
                        it["version"] = "Beta".toRequestBody()
                    }
                    it.onNext(params)
                    it.onComplete()
                } catch (e: Exception) {
                    if (it.isDisposed) {
                        e.printStackTrace()
                    } else {
                        it.onError(e)
                    }
                }
            }).flatMap {
                start(api().uploadFile(it)).map {
                    val log = logFile
                    // The zip is deleted only on status 200; any other status keeps it, and the
                    // next call clears the folder anyway.
                    if (it.status == 200 && log != null) {
                        if (log.isFile) {
                            log.delete()
                        }
                    }
                    it.status
                }
            }
        }

    }

    /**
     * Deletes the device row that matches both SSID and MAC and emits the deleted row, so the
     * caller still has its data.
     */
    override fun removeDevice(ssid: String, mac: String): Observable<DeviceInfo> {
        return createObservableOnSubscribe(ObservableOnSubscribe<DeviceInfo> {
            try {
                val info = deviceInfoDao.queryBuilder()
                    .where(
                        DeviceInfoDao.Properties.ssId.eq(ssid),
                        DeviceInfoDao.Properties.mac.eq(mac)
                    ).uniqueOrThrow()

                deviceInfoDao.delete(info)
                it.onNext(info)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Runs synchronously: marks the version row for the newest firmware MAC as ignored, and
     * getDeviceVersion(true) keeps that flag while the server keeps offering the same versionCode.
     * Missing rows or errors leave the data unchanged.
     */
    override fun setVersionIgnore() {
        try {
            val fw = fwVersionInfoDao.queryBuilder()
                .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
            fw?.let {
                val version = versionInfoDao.queryBuilder()
                    .where(
                        DeviceVersionInfoDao.Properties.Mac.eq(fw.mac)
                    ).unique()
                version?.let {
                    it.isIgnore = 1
                    versionInfoDao.update(it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Clearing the session and detaching the DAO's entities makes the list come from the database
     * rather than from objects cached earlier in this session.
     */
    override fun getDeviceList(): Observable<List<DeviceInfo>> {
        return createObservableOnSubscribe(ObservableOnSubscribe {
            try {
                daoSession.clear()
                deviceInfoDao.detachAll()

                val list = deviceInfoDao.queryBuilder()
                    .list()
                it.onNext(list)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Checks the device-variant "_ota.bin" file against the stored checksum and deletes it on
     * success; a missing file or a mismatch raises OTAVerifyException, and on a mismatch the file
     * is kept.
     */
    override fun verifyDeviceOTA(): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe {
            try {
                val fw = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                val version = versionInfoDao.queryBuilder()
                    .where(
                        DeviceVersionInfoDao.Properties.Mac.eq(fw.mac)
                    ).unique()
                val fileName =
                    version.downloadUrl.substring(
                        version.downloadUrl.lastIndexOf("/") + 1,
                        version.downloadUrl.length
                    )
                val newFileName = fileName.replace(".bin", "_ota.bin")
                val file = File(
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    File.separator + getOtaDir() + File.separator + newFileName
                )
                val code = if (file.isFile) {
                    FileInputStream(file).use { stream -> DigestUtils.md5HexStream(stream) }
                } else {
                    throw OTAVerifyException()
                }
                if (code != version.fileCode) {
                    throw OTAVerifyException()
                }
                file.delete()

                it.onNext(true)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Runs after an update. Every regular file in the OTA folder is deleted before the comparison,
     * so cleanup happens whatever the outcome; then the stored target versionCode is compared with
     * the one reported.
     */
    override fun checkFirmwareVersion(versionInfo: FWVersionInfo): Observable<Boolean> {
        return createObservableOnSubscribe(ObservableOnSubscribe {
            try {
                val fwTempInfo = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                val info = versionInfoDao.queryBuilder()
                    .where(
                        DeviceVersionInfoDao.Properties.Mac.eq(fwTempInfo.mac)
                    ).unique()


                val directory = File(
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    File.separator + getOtaDir()
                )
                directory.listFiles()?.let {
                    for (file in it) {
                        if (file.isFile) {
                            file.delete()
                        }
                    }
                }
                // Example: stored target 13 and reported 13 wipe the firmware, device, version and
                // file tables and emit true; stored 13 and reported 12 raise OTAUpdateException
                // and leave the tables as they are.
                if (info.versionCode != versionInfo.versionCode) {
                    throw OTAUpdateException()
                } else {
                    fwVersionInfoDao.deleteAll()
                    deviceInfoDao.deleteAll()
                    versionInfoDao.deleteAll()
                    fileInfoDao.deleteAll()
                }
                it.onNext(true)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * newBuilder starts from the shared Retrofit instance and replaces only the base URL with
     * VENDOR_URL; the service is created once and cached in api.
     */
    private fun api(): OtaApiService {
        if (api == null) {
            api = RetrofitClient.instance.getRetrofit().newBuilder()
                .baseUrl(com.lornenex.app.lib.device.config.DeviceConstants.VENDOR_URL).build().create(OtaApiService::class.java)
        }
        return api!!
    }

    override fun getDeviceVersion(isRemote: Boolean): Observable<DeviceVersionInfo> {
        if (isRemote) {
            // The remote path sends the newest firmware row's identifiers to getUpgradeInfo; with
            // no firmware row DeviceException is raised and no request is made.
            return createObservableOnSubscribe(ObservableOnSubscribe<Map<String, Any>> {
                try {
                    val params = mutableMapOf<String, Any>()
                    val fw = fwVersionInfoDao.queryBuilder()
                        .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                    if (fw != null) {
                        params["custCode"] = fw.custCode
                        params["versionCode"] = fw.versionCode
                        params["chip"] = fw.chip
                        params["mac"] = fw.mac
                        params["brandCode"] = fw.brandCode
                        params["cmdVer"] = fw.cmd
                        it.onNext(params)
                        it.onComplete()
                    } else {
                        throw DeviceException()
                    }
                } catch (e: Exception) {
                    if (it.isDisposed) {
                        e.printStackTrace()
                    } else {
                        it.onError(e)
                    }
                }
            }).flatMap {
                start(api().getUpgradeInfo(it)).map {
                    try {
                        // Status 204 returns an empty DeviceVersionInfo and leaves stored rows
                        // alone, while a response without data deletes every stored version row
                        // before returning an empty one.
                        if (it.status == 204) {
                            DeviceVersionInfo()
                        } else if (it.data == null) {
                            versionInfoDao.deleteAll()
                            DeviceVersionInfo()
                        } else {
                            // Example: the stored row for this MAC has versionCode 13 and isIgnore
                            // 1; if the server again offers 13 the flag is kept, and if it offers
                            // 14 the new row starts without the carried flag.
                            val fw = fwVersionInfoDao.queryBuilder()
                                .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                            try {
                                val v = it.data!!.also { data ->
                                    data.mac = fw.mac
                                    data.oldVersionCode = fw.versionCode
                                    // A version that was skipped stays skipped; a newer one shows. The
                                    // stored row is read, not a copy this session holds.
                                    versionInfoDao.detachAll()
                                    versionInfoDao.load(fw.mac)?.takeIf { old -> old.versionCode == data.versionCode }
                                        ?.let { old -> data.isIgnore = old.isIgnore }
                                }
                                // load looks rows up by MAC, so insertOrReplace keeps one version
                                // row per device MAC.
                                versionInfoDao.insertOrReplace(v)
                                it.data
                            } catch (e: Exception) {
                                e.printStackTrace()
                                it.data
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DeviceVersionInfo()
                    }
                }

            }
        } else {
            // The local path reads only stored rows and makes no network call.
            return createObservableOnSubscribe(ObservableOnSubscribe {
                try {
                    val fw = fwVersionInfoDao.queryBuilder()
                        .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).unique()
                    if (fw == null) {
                        it.onNext(DeviceVersionInfo())
                    } else {
                        val info = versionInfoDao.queryBuilder()
                            .where(
                                DeviceVersionInfoDao.Properties.Mac.eq(fw.mac)
                            ).unique()

                        if (info != null) {
                            // Example: device at 12 with a stored row at 13 emits that row; 12
                            // against 12 emits an empty object. isIgnore is not checked on this
                            // path.
                            if (fw.versionCode != info.versionCode) {
                                it.onNext(info)
                            } else {
                                it.onNext(DeviceVersionInfo())
                            }
                        } else {
                            it.onNext(DeviceVersionInfo())
                        }
                    }
                    it.onComplete()
                } catch (e: Exception) {
                    if (it.isDisposed) {
                        e.printStackTrace()
                    } else {
                        it.onError(e)
                    }
                }
            })
        }
    }

    /**
     * Emits the plain downloaded firmware file, named after the last segment of downloadUrl, or
     * fails with OTAFileNotFoundException when it is not a regular file.
     */
    override fun getFirmwareFile(): Observable<File> {
        return createObservableOnSubscribe(ObservableOnSubscribe {
            try {
                val list = fwVersionInfoDao.queryBuilder()
                    .orderDesc(FWVersionInfoDao.Properties.createTime).limit(1).list()
                val version = versionInfoDao.queryBuilder()
                    .where(
                        DeviceVersionInfoDao.Properties.Mac.eq(list[0].mac)
                    ).unique()
                val fileName =
                    version.downloadUrl.substring(
                        version.downloadUrl.lastIndexOf("/") + 1,
                        version.downloadUrl.length
                    )
                val file = File(
                    mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                    File.separator + getOtaDir() + File.separator + fileName
                )
                if (!file.isFile) {
                    throw OTAFileNotFoundException()
                }
                it.onNext(file)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed) {
                    e.printStackTrace()
                } else {
                    it.onError(e)
                }
            }
        })
    }

    /**
     * Relative download folder for OTA files; falls back to the default "ota" folder.
     */
    private fun getOtaDir(): String {
        // Looks for the single folder row with mediaType 5 and use 1; a query error, such as more
        // than one match, or no match falls back to the default folder.
        val info = try {
            folderInfoDao.queryBuilder()
                .where(
                    FolderInfoDao.Properties.mediaType.eq(5),
                    FolderInfoDao.Properties.use.eq(1)
                )
                .unique()
        } catch (e: Exception) {
            FolderInfo(0, "", 5, "ota", 2)
        } ?: FolderInfo(
            0,
            "",
            5,
            "ota",
            2
        )
        // Example: the default row gives "" + "/" + "ota" = "/ota", which callers append to the
        // external Downloads folder.
        return info.parentPath + File.separator + info.childPath
    }

    /**
     * Returns the Wi-Fi row with the greatest Time, or null when the table is empty.
     */
    private fun getWifiInfo(): DeviceWiFiInfo? {
        return wifiInfoDao.queryBuilder()
            .orderDesc(DeviceWiFiInfoDao.Properties.Time).limit(1).unique()
    }

    private fun checkConnection(): Observable<Boolean> {
        // This runs when checkConnection() is called, not when the result is subscribed, so the
        // global timeout changes even if the ping never runs.
        RetrofitClient.setGlobalConnectTimeout(3)
        return createObservableOnSubscribe(ObservableOnSubscribe { emitter ->
            createConnectivityCheck(emitter)
        })
    }
}
