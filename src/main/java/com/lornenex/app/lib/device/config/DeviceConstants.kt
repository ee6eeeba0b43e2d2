package com.lornenex.app.lib.device.config

/**
 * Codes are plain strings compared by exact text, so "-7" and "7" are different codes. BASE_URL is
 * the dashcam's mutable base, VENDOR_URL the vendor server's and PING_HOST the reachability checks';
 * reassigning one changes every later read.
 */
object DeviceConstants {

    /**
     * 服务器基础地址
     */
    var BASE_URL: String = "http://192.168.1.254"

    /**
     * Base of the vendor server (upgrade info, app authorisation, device activation, log upload)
     */
    var VENDOR_URL: String = "https://www.device-vendor.example"

    /**
     * Host the reachability checks ping; null pings the check hosts they name
     */
    var PING_HOST: String? = null


    // 各指令码
    const val CMD_SET_SSID = "3003"
    const val CMD_SET_SSID_PWD = "3004"
    const val CMD_SOCKET_RESULT = "3020"
    const val CMD_PIP_STYLE_CHANGE = "3028"

    const val CMD_DEF_DISK = "8020"

    const val CMD_SET_SYSTEM_LANGUAGE = "8008"
    const val CMD_FORMAT_SD = "3010"
    const val CMD_RESET_DVR = "3011"
    //设置车牌号
    const val CMD_SET_PLATE_NUMBER = "2104"
    const val CMD_RECORD_DPI = "2002"

    /**
     * 录制音量
     */
    const val CMD_AUDIO = "2007"

    const val HEARD_DECODE = "11001"
    //SD卡大小信息。
    const val CMD_SD_SIZE = "8018"
    /**
     * 接收进度
     */
    const val CMD_RECEIVE_PROGRESS = "8015"

    const val DISABLE_AUTO_BITRATE = "8000"
    const val ENABLE_AUTO_BITRATE = "8001"

    const val ACTION_SOCKET_SERVICE = "android.intent.action.SocketService"
    const val ACTION_DOWNLOAD_SERVICE = "android.intent.action.download.service"

    /**
     * "1" and "0" are also the values of WIFI_RET_RECORD_STARTED and WIFI_RET_CARD_NORMAL, so a
     * bare value cannot tell these apart; the message it arrived with decides.
     */
    const val SWITCH_ON = "1"
    const val SWITCH_OFF = "0"
    // 音频状态
    const val WIFI_AUDIO_STATE_ENABLE = "4"
    const val WIFI_AUDION_STATE_DISABLE = "5"

    // 断开连接
    const val WIFI_RET_DISCONNECT = "3"
    // 关机
    const val WIFI_RET_POWER_OFF = "6"
    //SD卡已插入
    const val WIFI_RET_CARD_INSERT = "9"
    //SD card normal
    const val WIFI_RET_CARD_NORMAL = "0"
    //SD card full
    const val WIFI_RET_SDCARD_FULL = "-7"
    //SD卡写入异常
    const val WIFI_RET_SDCARD_WR_ERROR = "-8"
    //SD卡性能不足
    const val WIFI_RET_SDCARD_SLOW = "-9"
    //SD卡已移除
    const val WIFI_RET_CARD_REMOVE = "10"
    //传感器个数变化
    const val WIFI_RET_SENSOR_NUM_CHANGED = "8"
    //紧急录像启动
    const val WIFI_RET_EMERGENCY_REC_STARTED = "11"
    //紧急录像停止
    const val WIFI_RET_EMERGENCY_REC_STOPPED = "12"
    //开始普通录像
    const val WIFI_RET_RECORD_STARTED = "1"
    //普通录像停止
    const val WIFI_RET_RECORD_STOPPED = "2"

    //地图开关
    const val MAP_SWITCH = "map_key"

    const val PREFERENCE_DEVICE = "device_info"

    /**
     * app是否已经认证
     */
    const val APP_DEVICE_CERTIFICATION = "certification"
}
