/*
 * Builds the device settings screen from data fetched over an RxJava chain. getDeviceSettingList
 * stores the device's current value map, then fetches SD info, the device menu definition and the
 * firmware version in turn, and hands these to getList, which turns them into display rows.
 * getCommonSettingList and getSoundEnable read the same stored values and menu, so
 * getDeviceSettingList must have assigned both lateinit fields first; otherwise reading them
 * throws UninitializedPropertyAccessException. setHearDecode writes one preference directly.
 */
package com.lornenex.app.lib.novatek.control.impl.cmd

import app.res.R2
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.FWVersionInfo
import com.lornenex.app.lib.device.module.ItemType
import com.lornenex.app.lib.device.module.SettingInfo
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

class DeviceSettingImpl(builder: AbNetDelegate.Builder) :
  DeviceActionImpl(builder), IDeviceSetting {

  /**
   * Current value per command id, for example "2007" to "1". Rows are chosen by comparing these
   * values with option index strings.
   */
  private lateinit var mSettingValue: Map<String, String>
  /**
   * Menu definition holding each item's cmd, name and options. It is assigned inside the
   * getDeviceSettingList chain once getSettingInfoList emits.
   */
  private lateinit var mWifiSettingOptionList: WiFiMenuInfo

  /**
   * Returns a string resource id for a command id, or -1 when the id is unknown. getList falls
   * back to the device-supplied item name on -1. Some ids share a resource, such as 8005 and 8050,
   * and 8060 and 8080.
   */
  private fun getItemName(cmd: String?): Int {
    return when (cmd) {
      "1001" -> R2.StringRes2.CAPTURE
      "1002" -> R2.StringRes2.setting_capturesize
      "1004" -> R2.StringRes2.FREE_PIC_NUM
      "2002" -> R2.StringRes2.setting_movie_rec_size
      "2003" -> R2.StringRes2.setting_cyclic_rec
      "2004" -> R2.StringRes2.MOVIE_HDR
      "2005" -> R2.StringRes2.MOVIE_EV
      "2006" -> R2.StringRes2.MOTION_DET
      "2007" -> R2.StringRes2.setting_movie_audio
      "2008" -> R2.StringRes2.setting_dateimprint
      "2009" -> R2.StringRes2.MAX_RECORD_TIME
      "2011" -> R2.StringRes2.setting_gsensor_sens
      "2012" -> R2.StringRes2.SET_AUTO_RECORDING
      "2013" -> R2.StringRes2.MOVIE_REC_BITRATE
      "2014" -> R2.StringRes2.MOVIE_LIVEVIEW_BITRATE
      "2015" -> R2.StringRes2.MOVIE_LIVEVIEW_START
      "2016" -> R2.StringRes2.MOVIE_RECORDING_TIME
      "2017" -> R2.StringRes2.MOVIE_REC_TRIGGER_RAWENC
      "2018" -> R2.StringRes2.MOVIE_GET_RAWENC_JPG
      "2104" -> R2.StringRes2.number_plate
      "3001" -> R2.StringRes2.MODECHANGE
      "3002" -> R2.StringRes2.QUERY
      "3003" -> R2.StringRes2.alert_reset_wifi_ssid
      "3004" -> R2.StringRes2.setting_set_passphrase
      "3005" -> R2.StringRes2.SET_DATE
      "3006" -> R2.StringRes2.SET_TIME
      "3007" -> R2.StringRes2.POWEROFF
      "3008" -> R2.StringRes2.setting_language
      "3009" -> R2.StringRes2.TVFORMAT
      "3010" -> R2.StringRes2.setting_format_sd
      "3011" -> R2.StringRes2.setting_reset_dvr
      "3012" -> R2.StringRes2.setting_fw_version
      "3013" -> R2.StringRes2.FWUPDATE
      "3014" -> R2.StringRes2.QUERY_CUR_STATUS
      "3015" -> R2.StringRes2.FILELIST
      "3016" -> R2.StringRes2.HEARTBEAT
      "3017" -> R2.StringRes2.DISK_FREE_SPACE
      "3018" -> R2.StringRes2.RECONNECT_WIFI
      "3019" -> R2.StringRes2.GET_BATTERY
      "3020" -> R2.StringRes2.NOTIFY_STATUS
      "3021" -> R2.StringRes2.alert_save_setting
      "3022" -> R2.StringRes2.GET_HW_CAP
      "3023" -> R2.StringRes2.REMOVE_USER
      "3024" -> R2.StringRes2.GET_CARD_STATUS
      "3025" -> R2.StringRes2.GET_DOWNLOAD_URL
      "3026" -> R2.StringRes2.GET_UPDATEFW_PATH
      "3027" -> R2.StringRes2.UPLOAD_FILE
      "3028" -> R2.StringRes2.SET_PIP_STYLE
      "3029" -> R2.StringRes2.GET_SSID_PASSPHRASE
      "3030" -> R2.StringRes2.QUERY_MOVIE_SIZE
      "3031" -> R2.StringRes2.QUERY_MENUITEM
      "3032" -> R2.StringRes2.SEND_SSID_PASSPHRASE
      "3033" -> R2.StringRes2.SET_WIFI_CONNECT_MODE
      "6001" -> R2.StringRes2.SET_PARKED_REC
      "6002" -> R2.StringRes2.SET_POWEROFF_TRIGGER
      "8005" -> R2.StringRes2.setting_parking_monitor
      "8009" -> R2.StringRes2.setting_speed_format
      "8010" -> R2.StringRes2.setting_time_zone
      "8014" -> R2.StringRes2.setting_later_time_closeDvr
      "8016" -> R2.StringRes2.time_lapse_record
      "8020" -> R2.StringRes2.select_First_memory
      "8050" -> R2.StringRes2.setting_parking_monitor
      "8051" -> R2.StringRes2.SET_VIBRATION_TRIGGER
      "8052" -> R2.StringRes2.setting_beep_toggle
      "8053" -> R2.StringRes2.setting_beep_volume
      "8060" -> R2.StringRes2.SET_SCREEN_AUTO_OFF
      "8064" -> R2.StringRes2.setting_car_voltage_value
      "8071" -> R2.StringRes2.seting_stopCar_GSensor
      "8072" -> R2.StringRes2.EMERGENCY_REC
      "8074" -> R2.StringRes2.EMERGENCY_REC_STATUS
      "8080" -> R2.StringRes2.SET_SCREEN_AUTO_OFF
      "8083" -> R2.StringRes2.MovieCodec
      "00000" -> R2.StringRes2.setting_dvr_message
      "11111" -> R2.StringRes2.seting_dvr_updata
      "11117" -> R2.StringRes2.txt_volume_setting
      else -> -1
    }
  }

  /**
   * Emits one list built in three parts: fixed Wi-Fi rows first, then one row per menu item whose
   * stored value matches an option, then the storage and maintenance rows.
   */
  private fun getList(deviceFwInfo: FWVersionInfo): Observable<MutableList<DeviceSettingItemInfo>> {
    return createObservableOnSubscribe {
      try {
        val list = mutableListOf<DeviceSettingItemInfo>()

        // 获取缓存好的WiFi信息
        val wifiBean = getDeviceWiFiInfoByCache() ?: throw NullPointerException("device wifi is null")

        // The SSID row shows the cached SSID, or blank if it is null. The password row below
        // always shows a fixed mask instead of the real passphrase.
        list.add(
          DeviceSettingItemInfo(
            getCmdVal("CMD_SET_SSID"),
            getString(R2.StringRes2.alert_reset_wifi_ssid),
            "",
            false, 0, wifiBean.ssid ?: "", "", null, ItemType.TXT
          )
        )
        list.add(
          DeviceSettingItemInfo(
            getCmdVal("CMD_SET_SSID_PWD"),
            getString(R2.StringRes2.setting_set_passphrase),
            "",
            false, 0, "********", "", null, ItemType.TXT
          )
        )

        list.add(DeviceSettingItemInfo("2", "", "", false, 0, "", "", null, ItemType.DIVIDER))

        // An item gets a row only when its stored value equals some option's index. A missing
        // value is null and matches nothing, so that item is left out. Example: with "2003" set to
        // "1" and options indexed "0", "1" and "2", the row shows the id of the option indexed
        // "1".
        for (item in mWifiSettingOptionList.itemList) {
          for (option in item.menuList.option) {
            if (option.index == mSettingValue[item.cmd]) {
              // This break leaves only the option loop, so item 2006 is skipped for that package
              // while later items are still processed.
              if (item.cmd == "2006" && mContext.packageName == "com.lornenex.dvr.carnected") {
                break
              }

              val name = getItemName(item.cmd)
              val itemName = if (name == -1) item.name else getString(name)

              // For 2104 the value text is blank and the row type is ARROW. Otherwise the value is
              // option.id, or "" when that is null.
              list.add(
                DeviceSettingItemInfo(
                  item.cmd,
                  itemName,
                  "",
                  false,
                  0,
                  if (item.cmd == "2104") "" else option.id
                    ?: "",
                  "",
                  item.menuList,
                  if (
                    mContext.packageName == "com.lornenex.app.dvr.third.audi" &&
                    (item.cmd == "2007" || item.cmd == "2008")
                  ) {
                    ItemType.SWITCH
                  } else if (item.cmd == "2104") {
                    ItemType.ARROW
                  } else {
                    ItemType.TXT_ARROW
                  }
                )
              )
              // Stops after the first matching option, so each menu item adds at most one row.
              break
            }
          }
        }
        // With one or fewer SD options, the CMD_DEF_DISK row is removed. Otherwise a divider and
        // the memory row "8018" are appended.
        if (getSdCardInfo() != null) {
          if (getSdCardInfo()!!.list.option.size <= 1) {
            for (i in list.indices) {
              if (list[i].itemId == getCmdVal("CMD_DEF_DISK")) {
                // The break right after removeAt ends the scan, so only the first matching row is
                // removed.
                list.removeAt(i)
                break
              }
            }
          } else {
            DeviceSettingItemInfo(
              getCmdVal("CMD_SET_SSID_PWD"),
              getString(R2.StringRes2.setting_set_passphrase),
              "",
              false, 0, "********", "", null, ItemType.TXT
            )
            list.add(DeviceSettingItemInfo("7", "", "", false, 0, "", "", null, ItemType.DIVIDER))
            list.add(
              DeviceSettingItemInfo(
                "8018",
                getString(R2.StringRes2.setting_dvr_memory),
                "",
                false, 0, "", "", null, ItemType.TXT_ARROW
              )
            )
          }
        }
        list.add(DeviceSettingItemInfo("4", "", "", false, 0, "", "", null, ItemType.DIVIDER))

        list.add(
          DeviceSettingItemInfo(
            getCmdVal("CMD_FORMAT_SD"),
            getString(R2.StringRes2.setting_format_sd),
            "",
            false, 0, "", "", null, ItemType.TXT
          )
        )
        list.add(
          DeviceSettingItemInfo(
            getCmdVal("CMD_RESET_DVR"),
            getString(R2.StringRes2.setting_reset_dvr),
            "",
            false, 0, "", "", null, ItemType.TXT
          )
        )

        // The version text comes from the FWVersionInfo emitted by getFWVersion in the chain.
        list.add(
          DeviceSettingItemInfo(
            getCmdVal("CMD_FW_VERSION"),
            getString(R2.StringRes2.setting_fw_version),
            "",
            false, 0, deviceFwInfo.fwVersion, "", null, ItemType.TXT
          )
        )

        list.add(DeviceSettingItemInfo("6", "", "", false, 0, "", "", null, ItemType.DIVIDER))

        // This app variant shows no dividers
        if (mContext.packageName == "com.yqcmd.app.dvr.third.audi") {
          // Removing through the iterator avoids the ConcurrentModificationException that
          // list.remove would raise inside a for-each loop.
          val iterator = list.iterator()
          while (iterator.hasNext()) {
            val info = iterator.next()
            if (info.type == ItemType.DIVIDER) {
              iterator.remove()
            }
          }
        }
        it.onNext(list)
      } catch (e: Exception) {
        reportLog(null, e)
        // Once the subscriber has disposed, the error is only printed rather than signalled.
        if (it.isDisposed) {
          e.printStackTrace()
        } else {
          it.onError(e)
        }
      } finally {
        it.onComplete()
      }
    }
  }

  /**
   * Resolves the text through mContext, so it follows the app's current locale resources.
   */
  private fun getString(resId: Int): String {
    return mContext.resources.getString(resId)
  }

  /**
   * 获取基础设置参数
   *
   * @param cmd [getCmdVal]
   * @return 返回参数列表
   */
  override fun getCommonSettingList(cmd: String): Observable<ArrayList<SettingInfo>> {
    return createObservableOnSubscribe {
      try {
        val settingList = ArrayList<SettingInfo>()
        // A missing stored value defaults to "0". Each option becomes a SettingInfo marked
        // selected when its index equals that value. Example: with value "1" and indexes "0" and
        // "1", only the second is selected.
        val value = mSettingValue[cmd] ?: "0"
        mWifiSettingOptionList.itemList.forEach { item ->
          if (item.cmd == cmd) {
            item.menuList.option.forEach {
              settingList.add(SettingInfo(it.id, item.cmd, it.index, value == it.index, true))
            }
          }
        }
        // For the take-picture command, a switch row is inserted at position 0. It carries the
        // stored switch value, defaulting to "0", and its selected flag is always false.
        if (cmd == getCmdVal("SETTING_SS_TAKE_PICTURE")) {
          val switchValue = getCmdVal("SETTING_SS_SWITCH")
          settingList.add(
            0,
            SettingInfo("", switchValue, mSettingValue[switchValue] ?: "0", false, true)
          )
        }
        it.onNext(settingList)
        it.onComplete()
      } catch (e: Exception) {
        reportLog(null, e)
        if (it.isDisposed) {
          e.printStackTrace()
        } else {
          it.onError(e)
        }
      }
    }
  }

  override fun getDeviceSettingList(info: Map<String, String>): Observable<MutableList<DeviceSettingItemInfo>> {
    // Assigned before the chain runs, so getList, and later calls to getCommonSettingList and
    // getSoundEnable, read these values.
    mSettingValue = info
    var retryCount = 0
    // Steps run in sequence: the SD info result is discarded, then the menu definition is stored,
    // then the firmware version feeds getList.
    return getSdInfo().concatMap {
      return@concatMap getSettingInfoList()
    }.concatMap {
      mWifiSettingOptionList = it
      getFWVersion(false)
    }.concatMap {
      getList(it)
    }.retryWhen {
      it.flatMap { throwable ->
        if (retryCount++ < 3) {
          if (throwable is SocketTimeoutException) {
            Observable.timer(2, TimeUnit.MILLISECONDS)
          } else {
            Observable.error(throwable)
          }
        } else {
          Observable.error(throwable)
        }
      }
    }
  }

  override fun getSoundEnable(): Observable<String> {
    return createObservableOnSubscribe {
      // Reads the audio command's stored value and emits "0" when it is absent. There is no try
      // block here, so an unset map throws inside the subscribe callback.
      val value = mSettingValue[getCmdVal("CMD_AUDIO")]
      it.onNext(value ?: "0")
      it.onComplete()
    }
  }

  /**
   * apply commits the value in memory and writes it to disk asynchronously under
   * DeviceConstants.HEARD_DECODE.
   */
  override fun setHearDecode(hardDecode: String) {
    sharedPreferences
      .edit()
      .putString(DeviceConstants.HEARD_DECODE, hardDecode)
      .apply()
  }
}
