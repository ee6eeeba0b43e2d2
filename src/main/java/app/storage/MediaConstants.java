/*
 * Collects shared string constants for media and log file naming: directory names, relative paths
 * joined with the platform separator, file extensions, MediaStore query pieces, and a time
 * pattern. Every field is static, and all but pathPrefix are final, so the rest are fixed once the
 * class loads.
 */
package app.storage;

import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.RequiresApi;

import java.io.File;

/**
 * Constants for media files and folders.
 */
public class MediaConstants {
    public static final String TAG_RECORD = "R";
    public static final String TAG_FILE = "F";
    public static final String TAG_IMAGE = "I";
    /**
     * For media path
     */

    public static final String VIDEO_DIR = "VIDEO";
    public static final String IMAGE_DIR = "IMAGE";
    public static final String EXPORT_DIR = "EXPORT";
    public static final String SDCARD_DIR = "SDCARD";
    public static final String NORMAL_DIR_NAME = "NORMAL";
    public static final String EVENT_DIR_NAME = "Event";
    public static final String PHOTO_DIR_NAME = "Photo";
    /**
     * Each path joins two names with File.separator, so on Android "VIDEO" and "NORMAL" give
     * "VIDEO/NORMAL".
     */
    public static final String NORMAL_VIDEO_PATH = VIDEO_DIR + File.separator + NORMAL_DIR_NAME;
    public static final String EVENT_VIDEO_PATH = VIDEO_DIR + File.separator + EVENT_DIR_NAME;
    public static final String PHOTO_IMAGE_PATH = IMAGE_DIR + File.separator + PHOTO_DIR_NAME;
    /**
     * This is the only field that is not final, so any code can reassign it at run time and every
     * later reader sees the new value.
     */
    public static String pathPrefix = "";
    /**
     * Extension constants carry no leading dot, unlike the log suffixes below, so a dot must be
     * added when joining one to a base name.
     */
    public static final String PDF_EXT = "pdf";
    public static final String VIDEO_DOWNLOAD_DIR = "video_download";
    /**
     * MediaStore selection: entries under a relative path pattern with a non-zero size.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static final String RELATIVE_PATH_FILTER = MediaStore.Video.Media.RELATIVE_PATH + " like ?" + " AND " + MediaStore.Video.Media.SIZE + " >0";

    public static final String JPG_EXT = "jpg";
    public static final String MP4_EXT = "mp4";
    public static final String JPG_FILE_EXT = "jpg";
    public static final String PDF_FILE_EXT = "pdf";
    public static final String PNG_EXT = "png";

    /**
     * For directory name
     */
    public static final String TEMP_DIR_NAME = "temp";
    public static final String DOWNLOAD_DIR_NAME = "download";

    /**
     * Each suffix already includes its underscore and ".log", so a base name "x" becomes
     * "x_crash.log" by plain concatenation.
     */
    public static final String CUSTOM_LOG_SUFFIX = "_custom.log";
    public static final String CONSOLE_LOG_SUFFIX = "_console.log";
    public static final String CRASH_LOG_SUFFIX = "_crash.log";
    public static final String DEVICE_TAG = "device";
    public static final String PHONE_TAG = "phone";
    /**
     * Environment.DIRECTORY_DCIM is "DCIM", so this yields "DCIM/", ending in a separator so a
     * child name can follow directly.
     */
    public static final String DCIM_PATH = Environment.DIRECTORY_DCIM + File.separator;
    /**
     * In java.text date pattern syntax this gives 24-hour hours and minutes, such as 14:05.
     */
    public static final String TIME_FORMAT = "HH:mm";
    /**
     * Projection for media store
     */
    public static final String[] MEDIA_PROJECTION = {MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.SIZE};


}
