/*
 * Moves media files between app-private storage and the shared MediaStore collections.
 * copyPrivateToDCIM and syncToAlbum insert a new Images or Video row under DCIM and stream the
 * source file into it; uriToFile copies content the other way, into an app-specific temp folder.
 * getUriFromDisplayName and deleteFileUsingDisplayName look up rows by display name and remove
 * them. moveFile copies a file into a directory and deletes the source, and shareFile sends a file
 * to a chooser through a FileProvider. Each method picks image or video by file-name suffix, and
 * the suffix lists differ between methods.
 */
package com.lordenor.lib.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import app.res.R2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class MyFileUtil {

    private static final String TAG = "MyFileUtil";

    /**
     * 拷贝私有目中的文件到DCIM中相册目录下指定位置
     *
     * @param context 上下文
     * @param path      新路径
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String copyPrivateToDCIM(Context context, String srcPath, String fileName, String albumName, String path) {
        Log.d(TAG, srcPath + "," + fileName);

        // DCIM is the top folder; the album name and path are appended below it.
        String relativePath = Environment.DIRECTORY_DCIM;
        boolean isImage = false;
        String mimeType = "video/*";
        Uri uri;
        // The suffix is matched without a dot and in any case; jpg, jpeg and png go to the image
        // collection, anything else to the video collection.
        String lowerName = fileName.toLowerCase();
        if (lowerName.endsWith("jpg") || lowerName.endsWith("jpeg") || lowerName.endsWith("png")) {
            isImage = true;
            mimeType = "image/*";
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        // Example: albumName "Trip" and path "day1" give the relative path DCIM/Trip/day1.
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath + File.separator + albumName + File.separator + path);

        ContentResolver resolver = context.getContentResolver();
        //内容提供者解析者
        if (isImage) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        // The MediaStore row is created before any bytes are copied; a failed copy removes the row
        // again.
        Uri insertUri = resolver.insert(uri, contentValues);
        InputStream bis = null;
        OutputStream bos = null;// 获取图片信息输入流

        try {
            bis = new FileInputStream(new File(srcPath));
            // With a null insertUri no output stream is opened and the loop is skipped, but the
            // source is still opened, so a missing source file still throws into the catch.
            if (insertUri != null) {
                bos = resolver.openOutputStream(insertUri);//拿到数据库访问权限
            }
            // If openOutputStream returns null, nothing is copied and no exception is raised, so
            // the method goes on to return the row's path.
            if (bos != null) {
                // 拿到buffer输出从流
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (insertUri != null) {
                resolver.delete(insertUri, null, null);
            }
            // An empty string signals failure to the caller.
            return "";
        } finally {
            // Errors while closing are only logged; they do not change the returned value.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Returns the path part of the content Uri, not a file-system path; it is empty when
        // insert returned null.
        return insertUri != null ? insertUri.getPath() : "";
    }


    /**
     * 根据文件的Display Name 删除对应的图片和Video
     *
     * @param context {@link Context}
     */
    public static boolean deleteFileUsingDisplayName(final Context context, final String displayName, boolean isImage) throws SecurityException {
        // Returns true only when the delete call removed a row; the selection also requires an
        // exact name match.
        Uri uri = getUriFromDisplayName(context, displayName, isImage);
        if (uri != null) {
            // The lookup matches with LIKE, so a name containing % or _ can find a row whose exact
            // name differs; the delete then removes nothing and false is returned.
            return context.getContentResolver().delete(uri,
                    MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{displayName}) > 0;
        }
        return false;
    }


    /**
     * 根据文件名称获取URI
     *
     * @param context {@link Context}
     * @param isImage   true 为Image false 为Video
     */
    public static Uri getUriFromDisplayName(Context context, String displayName, boolean isImage) {
        Uri uri = null;
        long id;
        // Images.ImageColumns._ID is the shared _id column name, so it serves the video query as
        // well.
        String[] columns = new String[]{MediaStore.Images.ImageColumns._ID};
        Cursor cursor = context.getContentResolver().query(
                isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.MediaColumns.DISPLAY_NAME + " LIKE ?",
                new String[]{displayName}, null);
        cursor.moveToFirst();

        // getCount, not the result of moveToFirst, decides whether a row exists; with several
        // matches only the first row's id is used.
        int count = cursor.getCount();
        if (count > 0) {
            // 若是查询视频返回视频编号
            id = cursor.getLong(cursor.getColumnIndex(columns[0]));
            cursor.close();
            uri = Uri.parse((isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() : MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()) + "/" + id);
        } else {
            cursor.close();
        }
        return uri;
    }

    /**
     * 将文件移动到指定目录。
     */
    public static String moveFile(File file, String dir) {


        // File joins the parent and child into one path, so the leading slash does no harm: dir
        // "/a/b" and file "x.mp4" give /a/b/x.mp4.
        File newFile = new File(dir, "/" + file.getName());

        File fileParent = newFile.getParentFile();  //获得该文件的父目录

        // The result of mkdirs is not checked; if the folder is still missing, createNewFile
        // throws and the catch returns an empty string.
        if (!fileParent.exists()) {
            fileParent.mkdirs();    //创建该文件父目录
        }

        // If a file with that name already exists at the target, it is kept as it is, the source
        // is deleted without copying, and the target's path is returned.
        if (newFile.exists()) {
            file.delete();
            return newFile.getAbsolutePath();
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // After a copy the source is deleted only once the copy has completed and the streams
            // are closed.
            newFile.createNewFile();

            inputStream = new FileInputStream(file);
            outputStream = new FileOutputStream(newFile);

            FileChannel incc = inputStream.getChannel();
            FileChannel outcc = outputStream.getChannel();
            // The buffer is reused for every chunk: flip readies it to write out what was read,
            // and clear readies it for the next read.
            ByteBuffer buf = ByteBuffer.allocate(4 * 1024);
            while (true) {
                if (incc.read(buf) == -1) {
                    break;
                } else {
                    buf.flip();
                    outcc.write(buf);
                    buf.clear();
                }
            }
            outputStream.flush();
            incc.close();
            outcc.close();

        } catch (IOException ex) {
            ex.printStackTrace();
            // On failure the partly written target is deleted, the source stays in place, and an
            // empty string reports the failure.
            newFile.delete();
            return "";
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();

            } catch (IOException ex) {
                ex.printStackTrace();
                newFile.delete();
                // A failure while closing is also treated as a failed move: the target is removed
                // and the source is kept.
                return "";
            }
        }
        file.delete();
        return newFile.getAbsolutePath();
    }

    /**
     * 分享文件。
     */
    public static void shareFile(String path, Activity activity) {
        File lastFile = new File(path);
        // The authority is the package name plus .fileProvider, so getUriForFile succeeds only if
        // a provider with exactly this authority covers the file's folder.
        String authority = activity.getPackageName() + ".fileProvider";

        Uri uriForFile = FileProvider.getUriForFile(activity, authority, lastFile);
        boolean isImage = false;
        if (path.toLowerCase().endsWith("jpg") || path.toLowerCase().endsWith("png")) {
            isImage = true;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(isImage ? "image/*" : "video/*");
        // The receiving app reads the file through the content Uri in EXTRA_STREAM, not through
        // its file path.
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriForFile);
        activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R2.StringRes2.alert_share)));
    }


    /**
     * 同步到相册目录，用于显示
     *
     * @return 新文件的Uri
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri syncToAlbum(Context context, String srcPath, String fileName, String subPath) {
        // Same copy as copyPrivateToDCIM, but into DCIM/subPath, and it returns the content Uri
        // itself, which is null when insert or the copy failed.
        Log.d(TAG, srcPath + "," + fileName);
        // Example: subPath "Camera" gives DCIM/Camera; unlike copyPrivateToDCIM, there is no album
        // level in between.
        String relativePath = Environment.DIRECTORY_DCIM + File.separator + subPath;
        Log.d(TAG, "src:" + srcPath + "；target: " + relativePath);
        boolean isImage = false;
        String mimeType = "video/*";
        Uri uri;
        String lowerName = fileName.toLowerCase();
        if (lowerName.endsWith("jpg") || lowerName.endsWith("jpeg") || lowerName.endsWith("png")) {
            isImage = true;
            mimeType = "image/*";
        }

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.MediaColumns.TITLE, fileName);
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);

        ContentResolver resolver = context.getContentResolver();
        //内容提供者解析者
        if (isImage) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }

        Uri insertUri = resolver.insert(uri, contentValues);
        InputStream bis = null;
        OutputStream bos = null;// 获取图片信息输入流

        try {
            bis = new FileInputStream(new File(srcPath));
            if (insertUri != null) {
                bos = resolver.openOutputStream(insertUri);//拿到数据库访问权限
            }
            // As in copyPrivateToDCIM, a null output stream copies nothing but still returns the
            // inserted Uri.
            if (bos != null) {
                // 拿到buffer输出从流
                byte[] buffer = new byte[1024 * 4];
                int len;
                while ((len = bis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (insertUri != null) {
                resolver.delete(insertUri, null, null);
            }
            return null;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return insertUri;
    }


    /**
     * Copies the content at uri into a temp folder in app-specific storage and returns the file's
     * absolute path, or an empty string on failure. Names ending in jpg go under Pictures/temp and
     * all others under Movies/temp. A file that already exists under that name is returned without
     * copying, so the name acts as a cache key.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static String uriToFile(Context context, Uri uri, String name) {
        final File file;
        if (name.toLowerCase().endsWith("jpg")) {
            // Example: "a.JPG" lands in the external files Pictures/temp/a.JPG, while "a.png" goes
            // to Movies/temp.
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/temp/" + name);
        } else {
            file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "/temp/" + name);
        }

        File fileParent = file.getParentFile();  //获得该文件的父目录
        if (!fileParent.exists()) {
            fileParent.mkdirs();    //创建该文件父目录
        }
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        InputStream bis = null;
        OutputStream bos = null;
        try {
            file.createNewFile();
            // Reading goes through the ContentResolver, so uri can be any content Uri the app has
            // read access to.
            bis = context.getContentResolver().openInputStream(uri);
            bos = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (java.io.IOException ex) {
            // The partial file is removed so that a later call does not mistake it for a finished
            // cached copy.
            file.delete();
            return "";
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return "";
            }
        }
        return file.getAbsolutePath();
    }
}
