/*
 * Drives a Wi-Fi-connected recording device by sending GET commands and parsing the replies, and
 * keeps local tables and preferences about the device up to date. Almost every command goes
 * through getCmdParams. It turns an action into a query map of custom, cmd, par and str, and then
 * hands the map to GetCmdParamsFunction. Per-command methods then map the response body through
 * parserData into model objects. Some methods chain further lookups through the connect-info
 * service and helper functions that receive this instance. Mutable fields carry state between
 * calls: retryCount for the shared timeout retry, pipCount and currentPip for picture-in-picture
 * cycling, and mSdCardStatus for the cached card check.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import com.lornenex.app.lib.device.control.CommonInfoManager
import com.lornenex.app.lib.device.db.CertificationInfoDao
import com.lornenex.app.lib.device.db.DeviceInfoDao
import com.lornenex.app.lib.device.db.DvrInfoCmdInfoDao
import com.lornenex.app.lib.device.db.FWVersionInfoDao
import com.lornenex.app.lib.device.db.UserActionInfoDao
import com.lornenex.app.lib.device.exception.CmdException
import com.lornenex.app.lib.device.exception.DeviceException
import com.lornenex.app.lib.device.exception.FileOperationException
import com.lornenex.app.lib.device.exception.NetException
import com.lornenex.app.lib.device.exception.UploadException
import com.lornenex.app.lib.device.external.DeviceConnectInfoImpl2
import com.lornenex.app.lib.device.external.DeviceConnectService
import com.lornenex.app.lib.device.external.DeviceInfoImpl
import com.lornenex.app.lib.device.external.DeviceMessageInfoImpl
import com.lornenex.app.lib.device.external.DeviceService
import com.lornenex.app.lib.device.external.FirmwareVersionService
import com.lornenex.app.lib.device.external.FwVersionInfoImpl
import com.lornenex.app.lib.device.internal.DaoNetDelegate
import com.lornenex.app.lib.device.module.CmdMode
import com.lornenex.app.lib.device.module.CmdWiFiInfo
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceConnectInfo
import com.lornenex.app.lib.device.module.DeviceGPSFileInfo
import com.lornenex.app.lib.device.module.DeviceInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lornenex.app.lib.device.module.DvrFileListInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.MenuModuleList
import com.lornenex.app.lib.device.module.PreviewVideoUrlInfo
import com.lornenex.app.lib.device.module.RecordState
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.app.lib.device.module.TFCardInfo
import com.lornenex.app.lib.device.module.UserActionInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lornenex.app.lib.device.module.WiFiMenuValueInfo
import com.lornenex.app.lib.novatek.api.WiFiApi
import com.lornenex.app.lib.novatek.db.WiFiCommandDao
import com.lornenex.app.lib.novatek.utils.CmdDbManager
import com.lordenor.lib.cache.SharedPreferencesProvider
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.body.UploadFileRequestBody
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.LogManager
import com.lordenor.lib.utils.NetManagerUtils
import app.storage.Prefs
import io.reactivex.rxjava3.core.Observable
import okhttp3.RequestBody
import okhttp3.ResponseBody
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.Serializable
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements IDeviceAction on top of DaoNetDelegate, which supplies the DAO session, the
 * Retrofit-style create, and the parsing and logging helpers this class calls.
 */
open class DeviceActionImpl(private val builder: AbNetDelegate.Builder) : DaoNetDelegate(builder), IDeviceAction {

    companion object {
        private const val TAG = "DeviceActionImpl"
    }

    /**
     * Filled on first use by getWiFiCmdDao and reused after that; it points at the command-name
     * table opened through CmdDbManager, not at mDaoSession.
     */
    private var mCmdInfoDao: WiFiCommandDao? = null
    /**
     * Rows of commands tied to a device; isSupportLock counts rows in this table directly.
     */
    private val mDeviceCmdDao: DvrInfoCmdInfoDao by lazy {
        mDaoSession.dvrInfoCmdInfoDao
    }

    internal val mCertificationInfoDao: CertificationInfoDao by lazy {
        mDaoSession.certificationInfoDao
    }
    private val mDeviceInfoDao: DeviceInfoDao by lazy {
        mDaoSession.deviceInfoDao
    }
    internal val mFWVersionInfoImpl: FirmwareVersionService by lazy {
        FwVersionInfoImpl(builder)
    }

    val mDeviceMsgInfoImpl: CommonInfoManager by lazy {
        DeviceMessageInfoImpl(builder)
    }
    internal val mConnectInfoImpl: DeviceConnectService by lazy {
        DeviceConnectInfoImpl2(builder)
    }
    val mDeviceInfoImpl: DeviceService by lazy {
        DeviceInfoImpl(builder)
    }

    /**
     * Shared by every stream that uses retry(). Only deviceTakePicture and setRecordState reset it
     * to 0 before they subscribe, so the retry budget carries over between other callers.
     */
    var retryCount = 0
    /**
     * Set from the CMD_SENSOR_NUM reply in getCameraNum and used by changePip as the modulus for
     * the next style index.
     */
    var pipCount = 0
    /**
     * Taken from key "3028" of the settings map in getDeviceSettingInfo, and pre-incremented by
     * changePip each time it runs.
     */
    private var currentPip = 0
    private val mSharedPreferencesVPN: Prefs by lazy {
        Prefs(mContext, "VPN")
    }

    /**
     * Holds the "stored_info" entry that getSdCardInfo parses and that changeDisk reads.
     */
    val sharedPreferences: SharedPreferences by lazy {
        mContext.getSharedPreferences(
            "device_info",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Once a CMD_SD_STATUS reply reports a value other than "0", this becomes true and
     * getSdCardStatus stops asking the device.
     */
    var mSdCardStatus = false

    /**
     * Copies the "yqcmd" asset into the app's database directory only when no regular file already
     * sits at that path. If the path exists but is not a file, the asset is opened and closed
     * without being copied.
     */
    private fun copyDataBase() {
        val databasePath = mContext.getDatabasePath("yqcmd")
        if (!databasePath.isFile) {
            val input = mContext.assets.open("yqcmd")
            if (!databasePath.exists()) {
                //判断文件夹是否存在，不存在就新建一个
                val file = databasePath.parentFile
                // Creates the parent folders so that the FileOutputStream can open a new file in a
                // fresh install's database directory.
                file!!.mkdirs()
                val fos = FileOutputStream(databasePath)
                val buffer = ByteArray(1024)
                var count = 0
                // Copies in 1024-byte chunks until read returns -1 at end of stream; a read of 0
                // also ends the loop.
                while (input.read(buffer).also { count = it } > 0) {
                    fos.write(buffer, 0, count)
                }
                fos.flush()
                //关闭流
                fos.close()
            }
            input.close()
        }
    }

    internal val context: Context
        get() = mContext

    /**
     * Builds a fresh API proxy from the delegate on each call; nothing is cached here.
     */
    internal fun getApi(): WiFiApi {
        return create(WiFiApi::class.java)
    }

    /**
     * Returns one response stream per connection info emitted by listConnectInfos. For example,
     * getCmdParams("8018", isNativeCmd = false) builds {custom=1, cmd=8018} with no par or str
     * keys. A native name such as "CMD_SD_FREE" is first swapped for its actionVal from the
     * command table.
     */
    fun getCmdParams(
        action: String,
        custom: Int = 1,
        par: String = "",
        str: String = "",
        isNativeCmd: Boolean = true,
        relationDvr: Boolean = false
    ): Observable<ResponseBody> {
        return mConnectInfoImpl.listConnectInfos().concatMap { connectInfo ->
            createObservableOnSubscribe<Map<String, Any>> { emitter ->
                try {
                    // Runs on every subscription, so the command table exists before the DAO query
                    // below reads it.
                    copyDataBase()
                    var cmd = action
                    val map = LinkedHashMap<String, Any>()
                    if (isNativeCmd) {
                        // Native names must match exactly one row. A missing row fails the stream
                        // with CmdException, and more than one matching row makes unique() fail.
                        val cmdInfo = getWiFiCmdDao().queryBuilder()
                            .where(WiFiCommandDao.Properties.ActionName.eq(cmd)).unique()
                            ?: throw CmdException("Native [$cmd] is not support")
                        cmd = cmdInfo.actionVal
                    }
                    // With relationDvr false, any cmd is sent. With it true, the resolved cmd must
                    // be counted for the current connection's ssid, otherwise the stream fails
                    // before any request is made.
                    val isSupported =
                        !relationDvr || mDeviceCmdInfoImpl.countCmd(cmd, connectInfo.ssid) != 0L
                    if (!isSupported) {
                        throw CmdException("[$cmd] is not support\n ")
                    }
                    // LinkedHashMap keeps the custom, cmd, par, str insertion order, so the query
                    // parameters follow that order. Empty par or str values are left out entirely
                    // rather than sent blank.
                    map["custom"] = custom
                    map["cmd"] = cmd
                    if (par.isNotEmpty()) {
                        map["par"] = par
                    }
                    if (str.isNotEmpty()) {
                        map["str"] = str
                    }
                    emitter.onNext(map)
                    emitter.onComplete()
                } catch (e: Exception) {
                    // If the subscriber has already gone, the error is only reported through
                    // reportLog, because emitting onError on a disposed emitter would not reach
                    // anyone.
                    if (emitter.isDisposed) {
                        reportLog(null, e)
                    } else {
                        emitter.onError(e)
                    }
                }
            }
                .concatMap(GetCmdParamsFunction(this))
        }
    }

    /**
     * Blocking variant of getCmdParams. It resolves and checks the command the same way, but uses
     * only the default connection info, runs the request on the calling thread, and parses the
     * body straight into clazz. Any exception is printed and rethrown to the caller.
     */
    fun <T> getCmdParamsSync(
        action: String,
        custom: Int = 1,
        par: String = "",
        str: String = "",
        isNativeCmd: Boolean = true,
        relationDvr: Boolean = false,
        clazz: Class<out T>
    ): T {
        try {
            val connectInfo = mConnectInfoImpl.getDefaultConnectInfo()
            copyDataBase()
            var cmd = action
            val map = LinkedHashMap<String, Any>()
            if (isNativeCmd) {
                val cmdInfo = getWiFiCmdDao().queryBuilder()
                    .where(WiFiCommandDao.Properties.ActionName.eq(cmd)).unique() ?: throw CmdException("Native [$cmd] is not support")
                cmd = cmdInfo.actionVal
            }
            val isSupported =
                !relationDvr || mDeviceCmdInfoImpl.countCmd(cmd, connectInfo.ssid) != 0L


            if (!isSupported) {
                throw CmdException("[$cmd] is not support\n ")
            }
            map["custom"] = custom
            map["cmd"] = cmd
            if (par.isNotEmpty()) {
                map["par"] = par
            }
            if (str.isNotEmpty()) {
                map["str"] = str
            }
            // execute() blocks until the reply arrives. A null body is passed on to parserData as
            // a null string.
            val execute = getApi().executeGetSync(
                map
            ).execute().body()
            return parserData(
                clazz,
                execute?.string()
            )
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    /**
     * Translates a native action name into the device command value, throwing CmdException when
     * the name has no row.
     */
    fun getCmdVal(action: String): String {
        val cmdInfo =
            getWiFiCmdDao().queryBuilder().where(WiFiCommandDao.Properties.ActionName.eq(action))
                .unique() ?: throw CmdException("[$action] is not support")
        return cmdInfo.actionVal
    }

    private fun getWiFiCmdDao(): WiFiCommandDao {
        if (mCmdInfoDao == null) {
            mCmdInfoDao = CmdDbManager.getInstance(mContext).getDaoSession().wiFiCommandDao
        }
        return mCmdInfoDao!!
    }

    /**
     * Used as the retryWhen handler. Each failure takes the current retryCount and then increments
     * it. With a starting count of 0, SocketTimeoutExceptions at counts 0, 1 and 2 each
     * resubscribe after a 2 ms timer, and the fourth failure is passed on. Any other exception
     * type is passed on at once.
     */
    private fun retry(observable: Observable<Throwable>): Observable<Serializable> {
        return observable.flatMap {
            val i = retryCount
            retryCount++
            if (i < 3) {
                (if (it is SocketTimeoutException) {
                    Observable.timer(2, TimeUnit.MILLISECONDS)
                } else {
                    // The cast lets both branches share one type: the timer emits a Long, which is
                    // Serializable, and the error branch emits nothing.
                    Observable.error(it)
                }) as Observable<Serializable>
            } else {
                Observable.error(it)
            }
        }
    }


    override fun getExtras(): String {
        return mDeviceInfoImpl.getDeviceInfo().toString()
    }

    /**
     * True when command "8011" appears in any row of the device command table, whatever ssid that
     * row belongs to.
     */
    override fun isSupportLock(): Observable<Boolean> {
        return createObservableOnSubscribe { emitter ->
            try {
                emitter.onNext(
                    mDeviceCmdDao.queryBuilder()
                        .where(DvrInfoCmdInfoDao.Properties.cmd.eq("8011")).count() > 0
                )
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    /**
     * Any parse failure yields an empty MenuModuleList instead of an error; transport errors from
     * getCmdParams still propagate.
     */
    override fun getMenuList(): Observable<MenuModuleList> {
        return getCmdParams("8200", isNativeCmd = false).map {
            try {
                parserData(MenuModuleList::class.java, it.string())
            } catch (e: Exception) {
                MenuModuleList()
            }
        }

    }


    override fun deviceInfo(isReset: Boolean): Observable<DeviceInfo> {
        return getCmdParams("WIFIAPP_CMD_DEVICE_INFO")
            .concatMap { rxJavaParserData(DeviceInfo::class.java, it, false) }
            .concatMap { deviceInfo ->
                mConnectInfoImpl.listConnectInfos()
                    .concatMap(DeviceInfoConnectFunction(this))
                    .concatMap(DeviceInfoSaveFunction(deviceInfo, isReset, this))
            }
    }

    override fun getPlateNumber(): Observable<CommonInfo> {
        return getCmdParams(
            par = "",
            isNativeCmd = false,
            action = "2204"
        ).map {
            parserData(CommonInfo::class.java, it.string())
        }
    }

    /**
     * A value that does not parse as an integer yields 0. A failure inside parserData itself is
     * not caught here.
     */
    override fun getFileCount(): Observable<Int> {
        return getCmdParams(
            par = "",
            isNativeCmd = false,
            action = "11115"
        )
            .map {
                val internalModule = parserData(CommonInfo::class.java, it.string())
                try {
                    internalModule.value.toInt()
                } catch (e: Exception) {
                    0
                }
            }
    }

    override fun getParkingFile(): Observable<DvrFileListInfo> {
        return getCmdParams(action = "8013", isNativeCmd = false)
            .map {
                try {
                    // Every & in the reply is escaped as &amp; before parsing. Any parse failure
                    // then gives an empty DvrFileListInfo.
                    val string = it.string().replace("&", "&amp;")
                    parserData(DvrFileListInfo::class.java, string)
                } catch (e: Exception) {
                    DvrFileListInfo()
                }
            }
    }

    override fun getFileListByPage(page: Int, pageSize: Int): Observable<DvrFileListInfo> {
        // Produces str such as "Begin:0&End:20" for page 0 and pageSize 20; the second number is
        // sent under the End label.
        val builder =
            StringBuilder().append("Begin:")
                .append(page)
                .append("&End:")
                .append(pageSize)

        return getCmdParams(
            str = builder.toString(),
            isNativeCmd = false,
            action = "11116"
        )
            .map {
                parserData(DvrFileListInfo::class.java, it.string())
            }
    }

    override fun formatSd(par: String): Observable<CommonInfo> {
        return getCmdParams(action = "CMD_FORMAT_SD", par = par)
            .map {
                parserData(CommonInfo::class.java, it.string())
            }
    }

    /**
     * Synchronous, so it runs the network request on whichever thread calls it. It needs
     * CMD_FILE_DELETE to be listed for the default connection's ssid.
     */
    override fun deleteSdCardFile(dataSource: String): CommonInfo {
        return getCmdParamsSync(
            "CMD_FILE_DELETE",
            str = dataSource,
            relationDvr = true,
            clazz = CommonInfo::class.java
        )
    }

    override fun getGpsFileList(): Observable<DeviceGPSFileInfo> {
        // Sends CMD_WIFI_OPEN first. Only after each reply is command 10015 sent, and its body is
        // mapped by GpsFileListFunction.
        return startConnect().flatMap {
            getCmdParams(
                action = "10015",
                isNativeCmd = false, relationDvr = true
            )
                .map(GpsFileListFunction(this))
        }
    }

    override fun getDeviceSettingInfo(): Observable<MutableMap<String, String>> {
        return getCmdParams("CMD_STATUS", relationDvr = true)
            .map {
                val executeGetSync =
                    it.string()
                val map = mutableMapOf<String, String>()
                try {
                    val wiFiMenuValueInfo = parserData(
                        WiFiMenuValueInfo::class.java, executeGetSync
                    )
                    // Pairs the cmd and status arrays by index; for example, cmd ["3028","2002"]
                    // with status ["1","0"] gives {3028=1, 2002=0} and sets currentPip to 1. If
                    // status is shorter, the resulting exception is logged and the entries added
                    // so far are returned.
                    for (index in wiFiMenuValueInfo.cmd.indices) {
                        map[wiFiMenuValueInfo.cmd[index]] = wiFiMenuValueInfo.status[index]
                    }
                    currentPip = map["3028"]?.toInt() ?: 0
                } catch (e: Exception) {
                    reportLog(null, e)
                }

                return@map map
            }
    }

    override fun getSettingInfoList(): Observable<WiFiMenuInfo> {
        return getCmdParams(
            str = "all",
            action = "WIFIAPP_CMD_QUERY_MENUITEM", relationDvr = true
        )
            .map {
                val executeGetSync =
                    it.string()
                parserData(WiFiMenuInfo::class.java, executeGetSync)
            }
    }

    override fun getDiskSpace(): Observable<CommonInfo> {
        return getCmdParams("CMD_SD_FREE", relationDvr = true)
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    override fun getSdInfo(): Observable<SdCardInfo> {
        // Needs a cached connection info: a null one throws here, synchronously, before any stream
        // exists.
        val connectInfo = mConnectInfoImpl.getConnectInfo()!!
        return mDeviceCmdInfoImpl.observeCmdSupported(
            "8018",
            connectInfo.ssid
        )
            .concatMap { isSupported ->
                if (isSupported) {
                    getCmdParams(
                        action = "8018",
                        isNativeCmd = false
                    )
                        .map(SdInfoFunction(this))
                } else {
                    Observable.just(
                        SdCardInfo()
                    )
                }
            }
    }


    override fun getRemoteFileList(): Observable<DvrFileListInfo> {
        return getCmdParams("WIFIAPP_CMD_FILELIST", relationDvr = true)
            .map {
                val string = it.string().replace("&", "&amp;")
                parserData(DvrFileListInfo::class.java, string)
            }
    }

    override fun getRemotePhotoFileList(): Observable<DvrFileListInfo> {
        return getCmdParams(
            action = "11119",
            isNativeCmd = false
        )
            .map {
                parserData(DvrFileListInfo::class.java, it.string())
            }
    }

    override fun getTFInfo(): Observable<TFCardInfo> {
        return getCmdParams("SETTING_SD_CARD_MANAGER", relationDvr = true)
            .map {
                val string = it.string().replace("&", "&amp;")
                parserData(TFCardInfo::class.java, string)
            }
    }

    override fun setDeviceSSID(ssid: String): Observable<CommonInfo> {
        return getCmdParams(
            str = ssid,
            action = "CMD_SET_SSID",
            relationDvr = true
        )
            .concatMap {
                rxJavaParserData(CommonInfo::class.java, it, false)
            }
            .concatMap { commonModule ->
                if (commonModule.status == "0") {
                    mConnectInfoImpl.listConnectInfos()
                        .concatMap(SetDeviceSsidFunction(ssid, this))
                        .map(SetDeviceSsidResultFunction(commonModule))
                } else {
                    Observable.just(commonModule)
                }
            }
    }

    override fun deviceSetPwd(str: String): Observable<CommonInfo> {
        return getCmdParams(
            str = str,
            action = "CMD_SET_SSID_PWD",
            relationDvr = true
        )
            .concatMap {
                rxJavaParserData(CommonInfo::class.java, it, false)
            }
            .concatMap { commonModule ->
                if (commonModule.status == "0") {
                    mConnectInfoImpl.listConnectInfos()
                        .concatMap(DeviceSetPwdFunction(str, this))
                        .map(DeviceSetPwdResultFunction(commonModule))
                } else {
                    Observable.just(commonModule)
                }
            }
    }

    /**
     * The device's reply body is never read. The result comes only from the cached SdCardInfo in
     * preferences.
     */
    override fun changeDisk(targetDisk: Int): Observable<DiskInfo> {
        return getCmdParams(
            "CMD_CHANGE_DISK",
            par = targetDisk.toString(),
            relationDvr = true
        )
            .map {
                val diskInfo = DiskInfo()
                try {
                    // More than one option means several disks. With one option, or no cached
                    // info, a default DiskInfo is emitted.
                    diskInfo.isHasMultiDisk =
                        getSdCardInfo() != null && getSdCardInfo()!!.list.option.size > 1
                    if (diskInfo.isHasMultiDisk) {
                        // The option whose type equals targetDisk fills curDisk, and every other
                        // option overwrites targetDisk and its name. For options [type 0 driver A,
                        // type 1 driver B] and targetDisk 1, curDisk becomes B and targetDisk
                        // becomes A; with three or more options, the last non-matching one wins.
                        for (bean in getSdCardInfo()!!.list.option) {
                            if (bean.type == targetDisk) {
                                diskInfo.curDisk = bean.driver
                            } else {
                                diskInfo.targetDisk = bean.driver
                                diskInfo.targetDiskName = bean.name
                            }
                        }
                    }
                } catch (e: Exception) {
                    reportLog(null, e)
                }
                return@map diskInfo

            }
    }

    /**
     * cmd is sent as given, with no name lookup, but it must be listed for the connection's ssid.
     * The reply is handled by DeviceSettingFunction, which also receives cmd and par.
     */
    override fun deviceSetting(cmd: String, par: String, str: String): Observable<CommonInfo> {
        return getCmdParams(action = cmd, par = par, str = str, isNativeCmd = false, relationDvr = true)
            .flatMap(DeviceSettingFunction(cmd, par, this))
    }

    override fun setLockStatus(dataSource: String): Observable<CommonInfo> {
        return getCmdParams(action = "CMD_SET_LOCK_STATE", str = dataSource,relationDvr = true)
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    override fun deleteRemoteFile(dataSource: String): Observable<CommonInfo> {
        return getCmdParams("CMD_FILE_DELETE", str = dataSource, relationDvr = true)
            .map {
                parserData(
                    CommonInfo::class.java,
                    it.string()
                )
            }
    }

    override fun remoteFileOperation(parameter: String): Observable<CommonInfo> {
        return getCmdParams(action = "FILE_OPERATION", str = parameter, relationDvr = true)
            .map {
                val commonModule = parserData(
                    CommonInfo::class.java,
                    it.string()
                )
                // Status "-11" turns into a FileOperationException carrying that status; every
                // other status is returned as a normal result.
                if (commonModule.status == "-11") {
                    throw FileOperationException(commonModule.status)
                }
                commonModule
            }
    }

    /**
     * Emits the recording-time value as an integer, or -1 when the reply cannot be parsed or its
     * value is not numeric; in that case the raw reply is logged.
     */
    override fun getRecTime(): Observable<Int> {
        return getCmdParams(action = "CMD_RECORDING_TIME")
            .map {
                val executeGetSync =
                    it.string()
                try {
                    val commonModule =
                        parserData(
                            CommonInfo::class.java,
                            executeGetSync
                        )
                    val status = commonModule.value
                    return@map status.toInt()
                } catch (e: Exception) {
                    reportLog(StringBuilder(executeGetSync), e)
                    return@map -1
                }
            }
    }


    override fun startLivePreview(): Observable<CommonInfo> {
        return getCmdParams(action = "CMD_LIVE_TOGGLE", par = "1")
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    override fun stopLivePreview(): Observable<CommonInfo> {
        return getCmdParams(action = "CMD_LIVE_TOGGLE", par = "0")
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    override fun getLiveUrl(): Observable<PreviewVideoUrlInfo> {
        return getCmdParams(action = "CMD_LIVE_URL", relationDvr = true)
            .map {
                parserData(PreviewVideoUrlInfo::class.java, it.string())
            }
    }

    override fun setBitrateAdjust(hasAdjust: Boolean): Observable<CommonInfo> {
        // The boolean maps onto the two command values 8001 and 8000.
        return getCmdParams(
            action = "CMD_BRC_FW_ADJUST",
            par = if (hasAdjust) "8001" else "8000",
        )
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    /**
     * Parses the version reply, hands it to FWVersionQueryFunction for each connection info, and
     * then to FWVersionUpdateFunction, which receives isAfterUpdate.
     */
    override fun getFWVersion(isAfterUpdate: Boolean): Observable<FWVersionInfo> {
        return getCmdParams(action = "CMD_FW_VERSION")
            .concatMap {
                rxJavaParserData(CommonInfo::class.java, it, false)
            }.concatMap { commonModule ->
                mConnectInfoImpl.listConnectInfos().concatMap(FWVersionQueryFunction(this, commonModule))
            }.concatMap(FWVersionUpdateFunction(isAfterUpdate, this))
    }

    override fun getFWVersionByCache(): Observable<FWVersionInfo> {
        return createObservableOnSubscribe { emitter ->
            try {
                // Takes the newest stored firmware row by createTime. An empty table fails the
                // stream with DeviceException.
                val fwVersionInfo = mFWVersionInfoDao.queryBuilder().orderDesc(FWVersionInfoDao.Properties.createTime).limit(1)
                    .unique()

                if (fwVersionInfo == null) {
                    throw DeviceException()
                } else {
                    emitter.onNext(fwVersionInfo)
                    emitter.onComplete()
                }

            } catch (e: Exception) {
                // Every failure is logged first. onError is then raised only if the subscriber is
                // still attached.
                reportLog(null, e)
                if (emitter.isDisposed) {
                    e.printStackTrace()
                } else {
                    emitter.onError(e)
                }
            }
        }

    }

    /**
     * For each connection info, checks the phone's current SSID through CheckAppStateSsidFunction,
     * then reads the recording time to decide whether recording must be stopped. The result
     * finally passes through CheckAppStateAckFunction.
     */
    override fun checkAppState(): Observable<Unit> {
        return mConnectInfoImpl.listConnectInfos()
            .concatMap { connectInfo ->
                NetManagerUtils.getInstance(mContext)
                    .getSsid()
                    .concatMap(CheckAppStateSsidFunction(connectInfo))
            }.concatMap {
                getRecTime()
            }.concatMap { beginTime ->
                when {
                    beginTime == 1 -> {
                        Observable.timer(2, TimeUnit.SECONDS)
                            .concatMap(CheckAppStateStopRecordFunction(this))
                    }
                    beginTime > 1 -> {
                        setRecordState(RecordState.STOP)
                    }
                    else -> {
                        Observable.just(CommonInfo())
                    }
                }
            }.concatMap(CheckAppStateAckFunction)
    }


    /**
     * Both branches store createTime in milliseconds plus a formatted string, but the formats
     * differ: "yyyy-MM-dd HH:mm:ss" on API 26+ and "yyyy/MM/dd HH:mm:ss" below it. On API 26+ the
     * local wall time is converted to epoch millis as if it were UTC+8. Insert failures are
     * logged, not thrown.
     */
    fun saveLog(cmd: String, dataSource: String) {
        val userActionInfo = UserActionInfo()
        val date: String
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val tempTime = LocalDateTime.now()
            date = dateTimeFormatter.format(tempTime)
            // LocalDateTime.now() is the device's local time; the fixed offset used here does not
            // depend on the device's time zone.
            userActionInfo.createTime = tempTime.toInstant(ZoneOffset.of("+8")).toEpochMilli()
            userActionInfo.dateFormat = date
        } else {
            val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())
            val now = Date()
            userActionInfo.createTime = now.time
            date = simpleDateFormat.format(now)
            userActionInfo.dateFormat = date
        }
        userActionInfo.cmd = cmd
        userActionInfo.action = 0
        userActionInfo.dataSource = dataSource

        try {
            mUserActionInfoDao.insertOrReplace(userActionInfo)
        } catch (e: Exception) {
            e.printStackTrace()
            LogManager.getInstance(BaseUtils.getContext()).logCrash("", e)
        }
    }

    private fun syncTime(hasRecord: Boolean): Observable<CommonInfo> {
        val date = Date()
        // Sends the time with a trailing flag: at 14:05:09, hasRecord true gives "14:05:09:0" and
        // false gives "14:05:09:1".
        val currentTime = SimpleDateFormat("HH:mm:ss", Locale.CHINESE).format(date)
        return getCmdParams(
            action = "CMD_SET_TIME",
            str = currentTime + if (hasRecord) ":0" else ":1",
            relationDvr = true
        ).map {
            parserData(CommonInfo::class.java, it.string())
        }
    }

    override fun resetFactory(par: String): Observable<CommonInfo> {
        // relationDvr is false, so the reset is sent without checking the device's command list.
        return getCmdParams(
            "CMD_RESET_DVR",
            par = par,
            relationDvr = false
        )
            .map {
                parserData(CommonInfo::class.java, it.string())
            }
    }

    override fun otaDelete(fileName: String): Observable<String> {
        // Positional arguments: custom 1, no par, the file name as str, a raw (non-native)
        // command, and no device-list check.
        return getCmdParams(
            "11113",
            1,
            "",
            fileName,
            false,
            false
        )
            .map(OtaDeleteFunction)
    }

    override fun deviceWiFiRestart(): Observable<CommonInfo> {
        return getCmdParams("CMD_RESTART_WIFI", par = "1")
            .map { parserData(CommonInfo::class.java, it.string()) }
    }


    /**
     * 固件升级
     */
    override fun changeUploadOTA(status: Int): Observable<Int> {
        return getCmdParams(
            "11118",
            par = status.toString(),
            isNativeCmd = false,
            relationDvr = false
        )
            .map {
                val commonModule = parserData(
                    CommonInfo::class.java,
                    it.string()
                )
                try {
                    // A non-numeric value becomes 0; an exception from parserData above is not
                    // caught here.
                    return@map commonModule.value.toInt()
                } catch (e: Exception) {
                    return@map 0
                }
            }

    }

    override fun deviceKeepAlive(status: Int): Observable<CommonInfo> {
        return getCmdParams(
            "12000",
            par = status.toString(),
            isNativeCmd = false,
            relationDvr = false
        )
            .map { parserData(CommonInfo::class.java, it.string()) }
    }

    override fun disconnectWiFi(): Observable<CommonInfo> {
        return getCmdParams(
            "8202",
            par = "1",
            isNativeCmd = false,
            relationDvr = false
        )
            .map { parserData(CommonInfo::class.java, it.string()) }
    }

    override fun deviceRestart(): Observable<CommonInfo> {
        return getCmdParams(
            "11112",
            isNativeCmd = false,
            relationDvr = false
        )
            .map { parserData(CommonInfo::class.java, it.string()) }
    }

    override fun setSystemLanguage(): Observable<CommonInfo> {
        // Sends the language code of the first configured locale, for example "en", as str.
        val language = mContext.resources.configuration.locales.get(0).language
        return getCmdParams(
            "8008",
            par = "1",
            str = language,
            isNativeCmd = false,
            relationDvr = false
        )
            .map { parserData(CommonInfo::class.java, it.string()) }
    }

    override fun getDeviceWiFiInfo(isInit: Boolean): Observable<DeviceConnectInfo> {
        // The stored "DEVICE" key is cleared before the device is asked for its current SSID and
        // password.
        SharedPreferencesProvider.buildRemoveKeyUri(mContext, "DEVICE")
        return getCmdParams("CMD_SSID_AND_PWD")
            .concatMap {
                rxJavaParserData(CmdWiFiInfo::class.java, it, false)
            }.concatMap {
                // Looks up the connection info for the ssid the device reported, and merges it
                // with the reply through GetDeviceWiFiInfoFunction.
                mConnectInfoImpl.observeConnectInfo(it.ssid).concatMap(GetDeviceWiFiInfoFunction(it, this))
            }.retryWhen {
                retry(it)
            }
    }

    /**
     * Returns the cached connection info without contacting the device; this may be null.
     */
    override fun getDeviceWiFiInfoByCache(): DeviceConnectInfo? {
         return mConnectInfoImpl.getConnectInfo()

    }


    override fun getCameraNum(): Observable<CommonInfo> {
        return getCmdParams(action = "CMD_SENSOR_NUM")
            .map {
                val parserData = parserData(CommonInfo::class.java,it.string())
                try {
                    // A non-numeric value leaves pipCount as it was; the parsed reply is emitted
                    // either way.
                    pipCount = parserData.value.toInt()
                } catch (e: Exception) {
                }
                parserData
            }
    }

    override fun deviceTakePicture(): Observable<CommonInfo> {
        // Resets the shared counter so this capture gets the full three timeout retries.
        retryCount = 0
        return getCmdParams("CMD_TRIGGER_RAW", relationDvr = true)
            .map {
                parserData(
                    CommonInfo::class.java,
                    it.string()
                )
            }
            .retryWhen {
                retry(it)
            }
    }


    override fun changePip(): Observable<CommonInfo> {
        return getCmdParams(
            "CMD_PIP_STYLE_CHANGE",
            par = ((++currentPip % pipCount).toString()),
            relationDvr = true
        )
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    override fun changeMode(mode: CmdMode): Observable<CommonInfo> {
        val str = mode.value
        return getCmdParams(action = "CMD_MODE_CHANGE", par = str, relationDvr = true)
            .map {
                parserData(CommonInfo::class.java,it.string())
            }
    }

    override fun getSdCardInfo(): SdCardInfo? {
        // Returns null when "stored_info" has never been written; otherwise parses the stored
        // string each time it is called.
        val string =
            sharedPreferences.getString("stored_info", null)
                ?: return null
        return parserData(SdCardInfo::class.java, string)
    }

    override fun getSdCardStatus(): Observable<CommonInfo> {
        // A cached positive result is answered locally with a synthetic status "1" and no request.
        // Within this class, the flag is only ever set in the map below.
        return if (mSdCardStatus) {
            val internalModule = CommonInfo()
            internalModule.status = "1"
            Observable.just(internalModule)
        } else
            getCmdParams(action = "CMD_SD_STATUS", relationDvr = true)
                .map {

                    val parserData = parserData(CommonInfo::class.java,it.string())
                    // Any value other than "0", including an empty one, counts as a present card.
                    mSdCardStatus = parserData.value != "0"
                    parserData
                }
    }

    /**
     * Runs on a new thread. It marks the newest stored "2001" record-toggle entry, which
     * setRecordState saves, as unacknowledged with a timestamp, and then reports it together with
     * the newest entry of any other command.
     */
    override fun reportError() {
        Thread {
            val stringBuilder = StringBuilder()
            try {
                mUserActionInfoDao
                    .queryBuilder()
                    .where(UserActionInfoDao.Properties.Cmd.eq("2001"))
                    .orderDesc(UserActionInfoDao.Properties.CreateTime)
                    .limit(1)
                    .unique()
                    ?.let {
                        val date: String
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val format =
                                DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                            val queryTime = LocalDateTime.now()
                            date = format.format(queryTime)
                        } else {
                            // Below API 26 the timestamp is the raw epoch-millisecond number, not
                            // a formatted date.
                            date = Date().time.toString()
                        }
                        it.content =
                            "检测到当前指令[" + it.cmd + "]发送后未收到通知,触发时间:" + date
                        // State 1 marks the entry as flagged; the row is written back before it is
                        // added to the report.
                        it.state = 1
                        mUserActionInfoDao.update(it)
                        stringBuilder.append(it.toString()).append("\n")
                    }
                val endInfo = mUserActionInfoDao.queryBuilder()
                    .where(UserActionInfoDao.Properties.Cmd.notEq("2001"))
                    .orderDesc(UserActionInfoDao.Properties.CreateTime)
                    .limit(1)
                    .unique()
                if (endInfo != null) {
                    stringBuilder.append(endInfo.toString()).append("\n")
                }
                // Reports whatever was collected, which may be an empty builder when neither query
                // finds a row.
                reportLog(stringBuilder, null)
            } catch (e: Exception) {
                reportLog(stringBuilder, e)
            }
        }.start()
    }

    override fun setRecordButtonEnable(): Observable<Long> {
        // Emits once after 1.5 seconds, through the delegate's start wrapper.
        return start(
            Observable.timer(1500, TimeUnit.MILLISECONDS)
        )
    }

    override fun setRecordState(state: RecordState): Observable<CommonInfo> {
        retryCount = 0
        return getCmdParams(
            "CMD_RECORD_TOGGLE",
            par = state.value.toString(),
            relationDvr = true
        )
            .map { dataSource ->
                dataSource.string().let {
                    // Saves the raw reply as a "2001" entry before parsing, so that reportError
                    // can later find the last toggle even if parsing fails.
                    saveLog("2001", it)
                    parserData(CommonInfo::class.java, it)
                }
            }
            .retryWhen {
                retry(it)
            }
    }

    /**
     * Sends the date first as yyyy-MM-dd, and then, for each reply, the time through syncTime,
     * with isAuto passed on as its hasRecord flag.
     */
    override fun syncDate(isAuto: Boolean): Observable<CommonInfo> {
        val date = Date()
        val currentDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        return getCmdParams(
            "CMD_SET_DAY",
            str = currentDate,
            relationDvr = true
        )
            .flatMap {
                syncTime(isAuto)
            }
    }


    override fun startConnect(): Observable<CommonInfo> {
        return getCmdParams("CMD_WIFI_OPEN")
            .map {
                parserData(
                    CommonInfo::class.java,
                    it.string()
                )
            }
    }

    override fun stopConnect(): Observable<CommonInfo> {
        return getCmdParams("CMD_WIFI_CLOSE")
            .map {
                parserData(
                    CommonInfo::class.java,
                    it.string()
                )
            }
    }

    /**
     * Asks for Wi-Fi first. A false answer fails the stream with NetException, and a missing file
     * fails it with FileNotFoundException. A reply counts as success only if it contains "ok" in
     * any letter case.
     */
    override fun uploadFile(file: File, handler: Handler): Observable<Boolean> {
        return NetManagerUtils.getInstance(mContext)
            .requestWifi()
            .flatMap {
                if (it) {
                    createObservableOnSubscribe<MutableMap<String, RequestBody>> { emitter ->
                        try {
                            val resultMap: MutableMap<String, RequestBody> = mutableMapOf()
                            if (!file.isFile) {
                                throw FileNotFoundException("${file.absolutePath} is not found")
                            }
                            // The key closes the quoted part name and adds a filename parameter,
                            // so a form-data header built as name="key" carries file.name as the
                            // filename. The handler goes to UploadFileRequestBody.
                            resultMap["fileupload1\";filename=\"${file.name}"] = UploadFileRequestBody(file, handler)
                            emitter.onNext(resultMap)
                            emitter.onComplete()
                        } catch (e: Exception) {
                            if (emitter.isDisposed) {
                                e.printStackTrace()
                            } else {
                                emitter.onError(e)
                            }
                        }
                    }
                } else {
                    Observable.error(NetException(""))
                }
            }.flatMap {

                start(getApi().uploadFile(it))


            }.flatMap {
                createObservableOnSubscribe<Boolean> { emitter ->
                    try {

                        val executeGetSync =
                            it.string()
                        // Waits 300 ms after reading the reply and before deciding success; any
                        // UploadException raised after that reaches the subscriber.
                        Thread.sleep(300)
                        val isOk = executeGetSync.contains("ok", true)
                        if (!isOk) {
                            throw UploadException()
                        }
                        emitter.onNext(true)
                        emitter.onComplete()
                    } catch (e: Exception) {
                        if (emitter.isDisposed) {
                            e.printStackTrace()
                        } else {
                            emitter.onError(e)
                        }
                    }
                }
            }
    }

    /**
     * Order matters: the messages are cleared, then the device's Wi-Fi info is fetched, then the
     * device info is fetched with reset, and SupportCmdListMapper combines the last two.
     */
    override fun supportCmdList(): Observable<String> {
        // 初始化
        return mDeviceMsgInfoImpl.clearMessages()
            .concatMap {
                getDeviceWiFiInfo(true)
            }
            .concatMap { connectInfo ->
                deviceInfo(true)
                    .concatMap(SupportCmdListMapper(this, connectInfo))
            }
    }


    override fun ignoreVPN(isIgnore: Boolean) {
        // Stored as a boolean under "KEY_VPN" in the "VPN" preferences file.
        mSharedPreferencesVPN.put("KEY_VPN", isIgnore)
    }

    override fun clearException() {

    }

    override fun saveError(error: Throwable?) {

    }
}
