#!/usr/bin/env python3
# Builds the asset src/main/assets/yqcmd: the SQLite command table that DeviceActionImpl copies to
# databases/yqcmd and reads through greenDAO's WiFiCommandDao, table WiFiCommand (symbolic action
# name -> Novatek command number). Numbers follow the Novatek Wi-Fi app protocol where it has the command, the
# numbers the code itself names (DeviceConstants, getItemName, 8011 lock probe, 8015 progress),
# and otherwise the stand-in's own numbers, which stubs.dashcam.DashcamServer answers.
# Usage: python3 stubs/yqcmd/make_yqcmd.py [OUT]   (OUT defaults to src/main/assets/yqcmd)
import os, sqlite3, sys

CREATE_TIME = 1704067200000  # 2024-01-01, a fixed value keeps the file reproducible
SCHEMA_VERSION = 1  # must equal com.lornenex.app.lib.novatek.db.DaoMaster.SCHEMA_VERSION

COMMANDS = [
    ("CMD_RECORD_TOGGLE", "2001"),
    ("CMD_AUDIO", "2007"),
    ("CMD_LIVE_TOGGLE", "2015"),
    ("CMD_RECORDING_TIME", "2016"),
    ("CMD_TRIGGER_RAW", "2017"),
    ("CMD_LIVE_URL", "2019"),
    ("CMD_MODE_CHANGE", "3001"),
    ("CMD_QRY", "3002"),
    ("CMD_SET_SSID", "3003"),
    ("CMD_SET_SSID_PWD", "3004"),
    ("CMD_SET_DAY", "3005"),
    ("CMD_SET_TIME", "3006"),
    ("CMD_FORMAT_SD", "3010"),
    ("CMD_RESET_DVR", "3011"),
    ("CMD_FW_VERSION", "3012"),
    ("CMD_STATUS", "3014"),
    ("WIFIAPP_CMD_FILELIST", "3015"),
    ("DEVICE_HEARTBEAT", "3016"),
    ("CMD_SD_FREE", "3017"),
    ("CMD_RESTART_WIFI", "3018"),
    ("CMD_SD_STATUS", "3024"),
    ("CMD_PIP_STYLE_CHANGE", "3028"),
    ("CMD_SSID_AND_PWD", "3029"),
    ("WIFIAPP_CMD_QUERY_MENUITEM", "3031"),
    ("CMD_FILE_DELETE", "4003"),
    ("WIFIAPP_CMD_DEVICE_INFO", "8002"),
    ("CMD_SENSOR_NUM", "8003"),
    ("CMD_WIFI_OPEN", "8006"),
    ("CMD_WIFI_CLOSE", "8007"),
    ("CMD_SET_LOCK_STATE", "8011"),
    ("FILE_OPERATION", "8015"),
    ("CMD_BRC_FW_ADJUST", "8017"),
    ("SETTING_SD_CARD_MANAGER", "8019"),
    ("CMD_DEF_DISK", "8020"),
    ("CMD_CHANGE_DISK", "8021"),
    ("SETTING_SS_TAKE_PICTURE", "8040"),
    ("SETTING_SS_SWITCH", "8041"),
]

out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(
    os.path.dirname(os.path.abspath(__file__)), "..", "..", "src", "main", "assets", "yqcmd")
os.makedirs(os.path.dirname(out), exist_ok=True)
if os.path.exists(out):
    os.remove(out)
db = sqlite3.connect(out)
db.execute("CREATE TABLE android_metadata (locale TEXT)")
db.execute("INSERT INTO android_metadata VALUES ('en_US')")
# WiFiCommandDao.createTable: entity WiFiCommand(actionName, actionVal -> "Cmd", createTime), no key
db.execute('CREATE TABLE "WiFiCommand" ("ActionName" TEXT,"Cmd" TEXT,"CreateTime" INTEGER);')
db.executemany('INSERT INTO "WiFiCommand" ("ActionName","Cmd","CreateTime") VALUES (?,?,?)',
               [(name, cmd, CREATE_TIME) for name, cmd in COMMANDS])
db.execute("PRAGMA user_version = %d" % SCHEMA_VERSION)
db.commit()
db.execute("VACUUM")
db.close()
print("wrote", os.path.normpath(out), len(COMMANDS), "commands")
