/*
 * Holds int resource ids in four static nested classes, one per kind, read as R2.StringRes2.cancel
 * without creating any object. Every id in a nested class shares its upper sixteen bits (0x7f03
 * for arrays, 0x7f10 for mipmaps, 0x7f12 for the raw file, 0x7f13 for strings), and the low
 * sixteen bits tell the entries apart, so no value repeats across the classes. Within each class
 * the names appear in character-code order, capitals before lower case, and the ids rise strictly
 * in that same order, with gaps.
 */
package app.res;

/**
 * Resource ids for arrays, mipmaps, raw files and strings.
 */
public final class R2 {
    /**
     * Three ids, consecutive from 0x7f030003 to 0x7f030005 in name order; txt_first_use_content,
     * for example, splits into upper half 0x7f03 and entry 4, and that upper half keeps these
     * apart from every string id, even where names share a prefix.
     */
    public static final class ArrayRes {
        /**
         * Each field in every nested class is public static int but not final, so it is not a
         * constant variable: javac reads it at run time instead of inlining it, a switch cannot
         * use it as a case label, and any code may assign it, changing the id seen by every later
         * reader of the same loaded class.
         */
        public static int pref_entries_player = 0x7f030003;
        public static int txt_first_use_content = 0x7f030004;
        public static int wifi_connect_tip = 0x7f030005;
    }

    /**
     * Two ids with low halves 0x0000 and 0x0001 under 0x7f10; ic_app_round is numerically ic_app +
     * 1 only because of the values written here, so code that needs either one should name its
     * field rather than add one to the other.
     */
    public static final class Mipmap {
        public static int ic_app = 0x7f100000;
        public static int ic_app_round = 0x7f100001;
    }

    /**
     * Holds a single id, low half 0x0001 under 0x7f12; it is the only field with that upper half,
     * so (id >>> 16) == 0x7f12 picks it out among all ids declared here.
     */
    public static final class RawRes {
        public static int recording_ring = 0x7f120001;
    }

    /**
     * All string ids share the upper half 0x7f13; their low halves start at 0x0000 and end at
     * 0x02e0 but skip many values, so there are fewer fields than 0x2e0 + 1 and an id cannot be
     * turned into a position in this list by subtracting the first id.
     */
    public static final class StringRes2 {
        /**
         * The seven About_map_select ids fill 0x7f130000 to 0x7f130006 without a gap; these and
         * the capitalised names after them take the lowest ids, since any capital letter's code is
         * below that of every lower-case letter.
         */
        public static int About_map_select_GaoDeMap = 0x7f130000;
        public static int About_map_select_GoogleMap = 0x7f130001;
        public static int About_map_select_Note = 0x7f130002;
        public static int About_map_select_Note_title = 0x7f130003;
        public static int About_map_select_automation = 0x7f130004;
        public static int About_map_select_baiduMap = 0x7f130005;
        public static int About_map_select_title = 0x7f130006;
        /**
         * From CAPTURE through User_editing_no_refresh the low halves climb by exactly one per
         * field, 0x0007 up to 0x003c, so only inside this run does an id minus 0x7f130007 give its
         * distance from CAPTURE.
         */
        public static int CAPTURE = 0x7f130007;
        public static int DISK_FREE_SPACE = 0x7f130008;
        public static int Data_connecting_no_edit = 0x7f130009;
        public static int Downed_video_save_text = 0x7f13000a;
        public static int Downed_video_share_file = 0x7f13000b;
        public static int Downed_video_share_text = 0x7f13000c;
        public static int Downloaded_sure_downloaded_file = 0x7f13000d;
        public static int EMERGENCY_REC = 0x7f13000e;
        public static int EMERGENCY_REC_STATUS = 0x7f13000f;
        public static int Editing = 0x7f130010;
        public static int FILELIST = 0x7f130011;
        public static int FREE_PIC_NUM = 0x7f130012;
        public static int FWUPDATE = 0x7f130013;
        public static int GET_BATTERY = 0x7f130014;
        public static int GET_CARD_STATUS = 0x7f130015;
        public static int GET_DOWNLOAD_URL = 0x7f130016;
        public static int GET_HW_CAP = 0x7f130017;
        public static int GET_SSID_PASSPHRASE = 0x7f130018;
        public static int GET_UPDATEFW_PATH = 0x7f130019;
        public static int HEARTBEAT = 0x7f13001a;
        public static int MAX_RECORD_TIME = 0x7f13001b;
        public static int MODECHANGE = 0x7f13001c;
        public static int MOTION_DET = 0x7f13001d;
        public static int MOVIE_EV = 0x7f13001e;
        public static int MOVIE_GET_RAWENC_JPG = 0x7f13001f;
        public static int MOVIE_HDR = 0x7f130020;
        public static int MOVIE_LIVEVIEW_BITRATE = 0x7f130021;
        public static int MOVIE_LIVEVIEW_START = 0x7f130022;
        public static int MOVIE_RECORDING_TIME = 0x7f130023;
        /**
         * MOVIE_RECORDING_TIME sorts before MOVIE_REC_BITRATE because 'O' (79) is below '_' (95)
         * at the tenth character, and the ids 0x7f130023 and 0x7f130024 follow that same order.
         */
        public static int MOVIE_REC_BITRATE = 0x7f130024;
        public static int MOVIE_REC_TRIGGER_RAWENC = 0x7f130025;
        /**
         * More (0x7f130026) follows the MOVIE_ names because 'O' (79) precedes 'o' (111), and
         * MovieCodec follows More because 'r' precedes 'v', so the ordering is by character code,
         * not case-blind.
         */
        public static int More = 0x7f130026;
        public static int MovieCodec = 0x7f130027;
        public static int NOTIFY_STATUS = 0x7f130028;
        public static int POWEROFF = 0x7f130029;
        public static int QUERY = 0x7f13002a;
        public static int QUERY_CUR_STATUS = 0x7f13002b;
        public static int QUERY_MENUITEM = 0x7f13002c;
        public static int QUERY_MOVIE_SIZE = 0x7f13002d;
        public static int RECONNECT_WIFI = 0x7f13002e;
        public static int REMOVE_USER = 0x7f13002f;
        public static int SEND_SSID_PASSPHRASE = 0x7f130030;
        public static int SET_AUTO_RECORDING = 0x7f130031;
        public static int SET_DATE = 0x7f130032;
        public static int SET_PARKED_REC = 0x7f130033;
        public static int SET_PIP_STYLE = 0x7f130034;
        public static int SET_POWEROFF_TRIGGER = 0x7f130035;
        public static int SET_SCREEN_AUTO_OFF = 0x7f130036;
        public static int SET_TIME = 0x7f130037;
        public static int SET_VIBRATION_TRIGGER = 0x7f130038;
        public static int SET_WIFI_CONNECT_MODE = 0x7f130039;
        public static int TVFORMAT = 0x7f13003a;
        public static int UPLOAD_FILE = 0x7f13003b;
        public static int User_editing_no_refresh = 0x7f13003c;
        /**
         * The low half jumps from 0x003c to 0x0058 here, a difference of 28 (88 − 60) that leaves
         * 27 values with no field; an id that falls in such a gap matches none of these fields.
         */
        public static int action_net_setting = 0x7f130058;
        public static int album = 0x7f130059;
        public static int album_edit = 0x7f13005a;
        public static int album_edit_delete = 0x7f13005b;
        public static int album_edit_download = 0x7f13005c;
        public static int album_edit_select_all = 0x7f13005d;
        public static int album_edit_select_none = 0x7f13005e;
        public static int album_movie = 0x7f13005f;
        public static int album_no_movie_hint = 0x7f130060;
        public static int album_no_photo_hint = 0x7f130061;
        public static int album_photo = 0x7f130062;
        public static int album_tab_event = 0x7f130063;
        public static int album_tab_normal = 0x7f130064;
        public static int alert = 0x7f130065;
        public static int alert_DVR_emergency_REC_String = 0x7f130066;
        /**
         * 0x7f130067 is skipped just above; the alert and app ids have more small skips, at
         * 0x71–0x72, 0x80–0x81, 0x8f, 0xab and 0xae, so adjacent names are not always one apart.
         */
        public static int alert_delete_confirm_hint = 0x7f130068;
        public static int alert_delete_failure = 0x7f130069;
        public static int alert_delete_failure_broken = 0x7f13006a;
        public static int alert_delete_failure_locked = 0x7f13006b;
        public static int alert_delete_file_locked = 0x7f13006c;
        public static int alert_delete_warning = 0x7f13006d;
        public static int alert_device_power_off = 0x7f13006e;
        public static int alert_device_verifying = 0x7f13006f;
        public static int alert_download_confirm_ios = 0x7f130070;
        public static int alert_download_pkg = 0x7f130073;
        public static int alert_dvr_disconnection_by_user = 0x7f130074;
        public static int alert_dvr_failure = 0x7f130075;
        public static int alert_dvr_lose_connection = 0x7f130076;
        public static int alert_dvr_need_reconnect = 0x7f130077;
        public static int alert_dvr_reconnect = 0x7f130078;
        public static int alert_dvr_reset_failed = 0x7f130079;
        public static int alert_dvr_reset_succeed = 0x7f13007a;
        public static int alert_dvr_settingSucceed_off_wifi = 0x7f13007b;
        public static int alert_dvr_succeed = 0x7f13007c;
        public static int alert_exit_edit_mode = 0x7f13007d;
        public static int alert_file_deleting = 0x7f13007e;
        public static int alert_file_downloading = 0x7f13007f;
        public static int alert_files_downloaded_ios = 0x7f130082;
        public static int alert_find_version = 0x7f130083;
        public static int alert_format_sd_failed = 0x7f130084;
        public static int alert_format_sd_succeed = 0x7f130085;
        public static int alert_go_home = 0x7f130086;
        public static int alert_live_failed = 0x7f130087;
        public static int alert_live_preparing = 0x7f130088;
        public static int alert_mode_movie_changing = 0x7f130089;
        public static int alert_mode_playback_changing = 0x7f13008a;
        public static int alert_phone_space_less = 0x7f13008b;
        public static int alert_pkg_size = 0x7f13008c;
        public static int alert_pkg_version = 0x7f13008d;
        public static int alert_reselect = 0x7f13008e;
        public static int alert_reset_wifi_pwd = 0x7f130090;
        public static int alert_reset_wifi_pwd_hint = 0x7f130091;
        public static int alert_reset_wifi_pwd_hint_ios = 0x7f130092;
        public static int alert_reset_wifi_ssid = 0x7f130093;
        public static int alert_reset_wifi_ssid_hint = 0x7f130094;
        public static int alert_reset_wifi_ssid_hint_ios = 0x7f130095;
        public static int alert_restart_wifi_effect = 0x7f130096;
        public static int alert_save_setting = 0x7f130097;
        public static int alert_select_memory_text = 0x7f130098;
        public static int alert_select_nothing_hint = 0x7f130099;
        public static int alert_share = 0x7f13009a;
        public static int alert_show_no_function = 0x7f13009b;
        public static int alert_skip_downloaded_file = 0x7f13009c;
        public static int alert_skipped_locked_files_ios = 0x7f13009d;
        public static int alert_stopping_rec = 0x7f13009e;
        public static int alert_time_synchronizing = 0x7f13009f;
        public static int alert_version_no_upgrade = 0x7f1300a0;
        public static int alert_version_upgrade_note = 0x7f1300a1;
        public static int alert_waiting_for_receiving_ios = 0x7f1300a2;
        public static int alert_waiting_ios = 0x7f1300a3;
        public static int alert_warning_album_jurisdiction = 0x7f1300a4;
        public static int alert_warning_format_sd = 0x7f1300a5;
        public static int alert_warning_map_jurisdiction = 0x7f1300a6;
        public static int alert_warning_reset_dvr = 0x7f1300a7;
        public static int alert_warning_restart_wifi_effect = 0x7f1300a8;
        public static int alert_warning_stop_rec = 0x7f1300a9;
        public static int alert_warning_stop_rec_msg = 0x7f1300aa;
        public static int app_name = 0x7f1300ac;
        public static int app_publish = 0x7f1300ad;
        public static int authenticate_error = 0x7f1300af;
        public static int back = 0x7f1300b0;
        /**
         * Here the low half jumps from back at 0x00b0 to 0x00be, and check_dvr_free_memory then
         * jumps from 0x00c0 to 0x00f1, leaving 48 values unnamed, so neighbouring names can be far
         * apart in value.
         */
        public static int cancel = 0x7f1300be;
        public static int cancel_failure = 0x7f1300bf;
        public static int cancel_success = 0x7f1300c0;
        public static int check_dvr_free_memory = 0x7f1300f1;
        public static int check_dvr_total_memory = 0x7f1300f2;
        public static int cmd_failure = 0x7f1300f4;
        public static int cmd_succeed = 0x7f1300f5;
        public static int conn_hint_1 = 0x7f130108;
        public static int conn_hint_2 = 0x7f130109;
        public static int conn_hint_3 = 0x7f13010a;
        public static int conn_hint_4 = 0x7f13010b;
        public static int conn_hint_5 = 0x7f13010c;
        public static int conn_hint_note = 0x7f13010d;
        public static int device_not_support_google_play = 0x7f130112;
        public static int download_4k = 0x7f130113;
        public static int download_4k_content = 0x7f130114;
        public static int download_4k_ignore = 0x7f130115;
        public static int download_failed = 0x7f130116;
        public static int download_success = 0x7f130117;
        /**
         * file_Move sorts before file_copy because 'M' (77) is below 'c' (99); the five Move ids
         * and the five copy ids together form one unbroken run, 0x0165 to 0x016e.
         */
        public static int file_Move = 0x7f130165;
        public static int file_Move_failure = 0x7f130166;
        public static int file_Move_success = 0x7f130167;
        public static int file_Move_title = 0x7f130168;
        public static int file_Move_to = 0x7f130169;
        public static int file_copy = 0x7f13016a;
        public static int file_copy_failure = 0x7f13016b;
        public static int file_copy_success = 0x7f13016c;
        public static int file_copy_title = 0x7f13016d;
        public static int file_copy_to = 0x7f13016e;
        public static int find_nothing = 0x7f13016f;
        public static int finish = 0x7f130170;
        /**
         * The a-suffixed helper_dvr_conn ids take 0x0173–0x0177 and the q-suffixed ones
         * 0x0178–0x017c, so two fields with the same number differ by 5, for example
         * helper_dvr_conn_a2 at 0x0174 and helper_dvr_conn_q2 at 0x0179.
         */
        public static int helper_dvr_conn_a = 0x7f130173;
        public static int helper_dvr_conn_a2 = 0x7f130174;
        public static int helper_dvr_conn_a3 = 0x7f130175;
        public static int helper_dvr_conn_a4 = 0x7f130176;
        public static int helper_dvr_conn_a5 = 0x7f130177;
        public static int helper_dvr_conn_q = 0x7f130178;
        public static int helper_dvr_conn_q2 = 0x7f130179;
        public static int helper_dvr_conn_q3 = 0x7f13017a;
        public static int helper_dvr_conn_q4 = 0x7f13017b;
        public static int helper_dvr_conn_q5 = 0x7f13017c;
        public static int license_plate = 0x7f13018c;
        public static int main_about_app = 0x7f13019d;
        public static int main_connect_to_dvr = 0x7f13019e;
        public static int main_go_wifi_center = 0x7f13019f;
        public static int main_local_album = 0x7f1301a0;
        public static int me_app_version = 0x7f1301b7;
        public static int me_app_version_name = 0x7f1301b8;
        public static int me_user_helper = 0x7f1301b9;
        public static int memory_full = 0x7f1301c1;
        public static int menu_save_album = 0x7f1301c2;
        public static int motion_detection = 0x7f1301c3;
        /**
         * The widest jump in the list sits here, from motion_detection at 0x01c3 to not_support at
         * 0x0226: 550 − 451 − 1 = 98 values without a field.
         */
        public static int not_support = 0x7f130226;
        public static int number_plate = 0x7f130227;
        /**
         * The five pref_ strings form the unbroken run 0x022e–0x0232 under 0x7f13, while the array
         * id pref_entries_player lies under 0x7f03, so sharing a name prefix places nothing near
         * another in value.
         */
        public static int pref_player_auto = 0x7f13022e;
        public static int pref_player_exo = 0x7f13022f;
        public static int pref_player_ijk = 0x7f130230;
        public static int pref_player_system = 0x7f130231;
        public static int pref_title_player = 0x7f130232;
        public static int pwd_error = 0x7f130233;
        public static int pwd_error_and_retry = 0x7f130234;
        public static int sd_file_error = 0x7f130235;
        public static int sd_folder_full = 0x7f130236;
        public static int sd_full = 0x7f130237;
        public static int sd_insert = 0x7f130238;
        public static int sd_not_found = 0x7f130239;
        public static int sd_remove = 0x7f13023a;
        public static int sd_remove_hint = 0x7f13023b;
        public static int sd_slow = 0x7f13023c;
        public static int sd_storage_full = 0x7f13023d;
        public static int sd_unusual = 0x7f13023e;
        public static int sd_write_error = 0x7f13023f;
        public static int select_First_memory = 0x7f130244;
        public static int select_memory_formatting = 0x7f130245;
        /**
         * seting_Dvr_ names come before seting_dvr_ ones because 'D' (68) is below 'd' (100), and
         * every seting_ name comes before every setting_ name because 'i' precedes 't' at the
         * fourth character; the run 0x0246–0x0251 goes on at 0x0252 with setting_beep_toggle.
         */
        public static int seting_Dvr_all_space = 0x7f130246;
        public static int seting_Dvr_break_power_time = 0x7f130247;
        public static int seting_Dvr_remaining_space = 0x7f130248;
        public static int seting_Dvr_system_date = 0x7f130249;
        public static int seting_Dvr_system_time = 0x7f13024a;
        public static int seting_dvr_updata = 0x7f13024b;
        public static int seting_dvr_updata_action = 0x7f13024c;
        public static int seting_dvr_updata_current_version = 0x7f13024d;
        public static int seting_dvr_updata_version_number = 0x7f13024e;
        public static int seting_monitoring_GSensor = 0x7f13024f;
        public static int seting_stopCar_GSensor = 0x7f130250;
        public static int seting_video_Rec_BitRate = 0x7f130251;
        public static int setting_beep_toggle = 0x7f130252;
        public static int setting_beep_volume = 0x7f130253;
        public static int setting_capturesize = 0x7f130254;
        /**
         * 0x7f130255 is skipped between setting_capturesize and this field, so the setting_ run is
         * split in two.
         */
        public static int setting_car_voltage_value = 0x7f130256;
        public static int setting_cyclic_rec = 0x7f130257;
        public static int setting_dateimprint = 0x7f130258;
        public static int setting_dvr = 0x7f130259;
        public static int setting_dvr_memory = 0x7f13025a;
        public static int setting_dvr_message = 0x7f13025b;
        public static int setting_format_sd = 0x7f13025c;
        public static int setting_fw_version = 0x7f13025d;
        public static int setting_gsensor_sens = 0x7f13025e;
        public static int setting_language = 0x7f13025f;
        public static int setting_later_time_closeDvr = 0x7f130260;
        public static int setting_movie_audio = 0x7f130261;
        public static int setting_movie_rec_size = 0x7f130262;
        public static int setting_parking_monitor = 0x7f130263;
        public static int setting_reset_dvr = 0x7f130264;
        public static int setting_set_passphrase = 0x7f130265;
        public static int setting_set_passphrase_ios = 0x7f130266;
        public static int setting_set_ssid = 0x7f130267;
        public static int setting_set_ssid_ios = 0x7f130268;
        public static int setting_speed_format = 0x7f130269;
        public static int setting_time_zone = 0x7f13026a;
        public static int show_dvr_updata_alertString1 = 0x7f13026b;
        public static int show_dvr_updata_alertString2 = 0x7f13026c;
        public static int show_dvr_updata_alertString3 = 0x7f13026d;
        public static int show_dvr_updata_alertString4 = 0x7f13026e;
        public static int show_dvr_updata_alertString5 = 0x7f13026f;
        public static int show_loading = 0x7f130270;
        public static int skip = 0x7f130273;
        public static int speed_unit = 0x7f130274;
        public static int splash_permission_hint = 0x7f130275;
        public static int string_failed = 0x7f130280;
        public static int string_succeed = 0x7f130281;
        public static int sure = 0x7f130282;
        public static int time_lapse_record = 0x7f130283;
        public static int time_zone = 0x7f130284;
        public static int title_service_agreement = 0x7f130288;
        public static int toast_dvr_busy = 0x7f130289;
        public static int toast_emergency_rec_started = 0x7f13028a;
        public static int toast_emergency_rec_stopped = 0x7f13028b;
        public static int toast_exit_warn = 0x7f13028c;
        public static int toast_mode_changed_failure = 0x7f13028d;
        public static int toast_sensor_num_changed = 0x7f13028e;
        public static int toast_start_rec_failure = 0x7f13028f;
        public static int toast_stop_rec_failure = 0x7f130290;
        public static int toast_take_photo_failure = 0x7f130291;
        public static int toast_take_photo_succeed = 0x7f130292;
        public static int toast_version_net_not_available = 0x7f130293;
        public static int toast_warning_connect_dvr_failure = 0x7f130294;
        public static int toast_wifi_pwd_length_error = 0x7f130295;
        public static int toast_wifi_ssid_length_error = 0x7f130296;
        /**
         * txt_High, txt_Low and txt_Middle (0x0297–0x0299) come before txt_app_latest_version
         * because their capital letters sort ahead of 'a'.
         */
        public static int txt_High = 0x7f130297;
        public static int txt_Low = 0x7f130298;
        public static int txt_Middle = 0x7f130299;
        public static int txt_app_latest_version = 0x7f13029a;
        public static int txt_app_version_update_btn_start = 0x7f13029b;
        public static int txt_app_version_update_content_tip = 0x7f13029c;
        public static int txt_app_version_update_tip = 0x7f13029d;
        public static int txt_copyright = 0x7f13029e;
        public static int txt_device_name_connect = 0x7f13029f;
        public static int txt_device_not_connect = 0x7f1302a0;
        public static int txt_device_version_info = 0x7f1302a1;
        public static int txt_first_no = 0x7f1302a2;
        public static int txt_first_privacy = 0x7f1302a3;
        public static int txt_first_service = 0x7f1302a4;
        public static int txt_first_use_1 = 0x7f1302a5;
        public static int txt_first_use_2 = 0x7f1302a6;
        public static int txt_first_use_3 = 0x7f1302a7;
        public static int txt_first_use_title = 0x7f1302a8;
        public static int txt_first_yes = 0x7f1302a9;
        public static int txt_location_permission_tips = 0x7f1302aa;
        public static int txt_ota_device_connect = 0x7f1302ab;
        public static int txt_ota_device_connect_fail = 0x7f1302ac;
        public static int txt_ota_device_restart = 0x7f1302ad;
        public static int txt_ota_device_restart_fail = 0x7f1302ae;
        /**
         * The txt_ota ids run without a gap from 0x02ab to 0x02bf; for the connect, restart,
         * verify, download, file_verify and upload pairs the failure id is the base id + 1, for
         * example txt_ota_device_verify 0x02b2 and txt_ota_device_verify_fail 0x02b3.
         */
        public static int txt_ota_device_update_running_0 = 0x7f1302af;
        public static int txt_ota_device_update_running_1 = 0x7f1302b0;
        public static int txt_ota_device_update_running_fail = 0x7f1302b1;
        public static int txt_ota_device_verify = 0x7f1302b2;
        public static int txt_ota_device_verify_fail = 0x7f1302b3;
        public static int txt_ota_download = 0x7f1302b4;
        public static int txt_ota_download_fail = 0x7f1302b5;
        public static int txt_ota_fail = 0x7f1302b6;
        public static int txt_ota_file_verify = 0x7f1302b7;
        public static int txt_ota_file_verify_fail = 0x7f1302b8;
        public static int txt_ota_retry = 0x7f1302b9;
        public static int txt_ota_success = 0x7f1302ba;
        public static int txt_ota_tag_new = 0x7f1302bb;
        public static int txt_ota_update_continue = 0x7f1302bc;
        public static int txt_ota_update_is_running = 0x7f1302bd;
        public static int txt_ota_upload = 0x7f1302be;
        public static int txt_ota_upload_faile = 0x7f1302bf;
        public static int txt_permission_cancel = 0x7f1302c0;
        public static int txt_permission_denine = 0x7f1302c1;
        public static int txt_permission_open = 0x7f1302c2;
        public static int txt_request_net_fail = 0x7f1302c3;
        public static int txt_use_privacy = 0x7f1302c4;
        public static int txt_video_crop = 0x7f1302c5;
        public static int txt_video_watermark = 0x7f1302c6;
        public static int txt_volume_setting = 0x7f1302c7;
        public static int type_of_recording = 0x7f1302c8;
        public static int unknow = 0x7f1302c9;
        public static int upgrade = 0x7f1302ca;
        public static int user_protocol = 0x7f1302cb;
        public static int user_protocol_content = 0x7f1302cc;
        public static int version_check_upgrade = 0x7f1302cd;
        public static int version_disconnected_confirm = 0x7f1302ce;
        public static int version_net_warning = 0x7f1302cf;
        public static int video_encode_format = 0x7f1302d0;
        public static int video_file_locked = 0x7f1302d1;
        public static int video_file_locked_failed = 0x7f1302d2;
        public static int video_file_locked_succeed = 0x7f1302d3;
        public static int video_file_unlock = 0x7f1302d4;
        public static int video_file_unlock_failed = 0x7f1302d5;
        public static int video_file_unlock_succeed = 0x7f1302d6;
        public static int video_time_less_15s = 0x7f1302d7;
        public static int voswitch = 0x7f1302d8;
        public static int warning = 0x7f1302da;
        public static int wifi_connect_failed = 0x7f1302db;
        public static int wifi_connect_success = 0x7f1302dc;
        public static int wifi_pwd_hint = 0x7f1302dd;
        public static int wifi_pwd_warning = 0x7f1302de;
        /**
         * This last string id, low half 0x02e0, comes after wifi_pwd_warning at 0x02de with 0x02df
         * skipped, as 0x02d9 is skipped just before warning; neither skipped value has a field in
         * this class.
         */
        public static int yszc = 0x7f1302e0;
    }
}
