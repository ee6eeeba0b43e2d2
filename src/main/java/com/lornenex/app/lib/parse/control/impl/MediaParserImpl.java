/*
 * Turns a video file into per-frame driving messages (GPS, pose, OBD, acceleration and speed) and
 * caches them in a local SQLite database through generated DAO classes. getTravelInfoByVideoPath
 * first resolves the video's stored row with queryVideoFile, then returns cached messages through
 * loadTravelInfo, returns an empty list, or runs the native YQVideoParser in parseAndSaveVideo and
 * reloads what was stored. getTrackListByM7 adds a step that reads each message's coordinates for
 * a track layer. The DAO session and the native parser are created lazily, once per instance, and
 * every step runs inside an Observable built by the inherited createObservableOnSubscribe.
 */
package com.lornenex.app.lib.parse.control.impl;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;
import com.lornenex.app.lib.device.exception.TrackException;
import com.lornenex.app.lib.device.module.DeviceFileInfo;
import com.lornenex.app.lib.parse.control.db.DaoMaster;
import com.lornenex.app.lib.parse.control.db.DaoSession;
import com.lornenex.app.lib.parse.control.db.M7VideoFileDao;
import com.lornenex.app.lib.parse.control.db.TrackSQLiteHelper;
import com.lornenex.app.lib.parse.control.entity.AccSpeedInfo;
import com.lornenex.app.lib.parse.control.entity.GPSInfo;
import com.lornenex.app.lib.parse.control.entity.HDM7Message;
import com.lornenex.app.lib.parse.control.entity.M7VideoFile;
import com.lornenex.app.lib.parse.control.entity.OBDInfo;
import com.lornenex.app.lib.parse.control.entity.PoseInfo;
import com.lornenex.app.lib.parse.util.CoordinateTransform;
import com.lordenor.lib.net.AbNetDelegate;
import com.lordenor.lib.utils.MyFileUtil;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaParserImpl extends AbNetDelegate implements MediaParser {
    public static final String TAG = "YQMediaParserImpl";
    public volatile SharedPreferences prefs;

    /**
     * Both fields are volatile so the double-checked locking in their getters publishes a fully
     * built object to other threads.
     */
    public volatile DaoSession daoSession;
    public volatile YQVideoParser videoParser;

    /**
     * mContext, used by the database helper, the parser and the URI lookup, is inherited from
     * AbNetDelegate and set up from this builder.
     */
    public MediaParserImpl(Builder builder) {
        super(builder);
    }

    @Override
    public Observable<FrameLayout> getTrackListByM7(final DeviceFileInfo fileInfo) {
        // Parsing or cache lookup runs first; its message list is then handed to buildTrackLayer,
        // so an error in either stage ends the chain.
        return getTravelInfoByVideoPath(fileInfo.getLocalPath(), fileInfo.getName())
                .flatMap(messages -> buildTrackLayer(messages));
    }

    @Override
    public Observable<List<HDM7Message>> getTravelInfoByVideoPath(String videoPath, String videoName) {
        // The state comes from queryVideoFile: a row found by name keeps its stored state, a new
        // readable file gets -1 with its path, and a missing file or watermark name gets 1.
        return queryVideoFile(videoPath, videoName).flatMap(m7VideoFile -> {
            int state = m7VideoFile.getV_parse_state();
            Observable<Long> videoIdObservable;
            final Observable<List<HDM7Message>> messagesObservable;
            // 0: 已解析; 1: 无可解析数据; 其他: 需要先解析并入库
            switch (state) {
                case -1:
                default:
                    // The parse path uses the resolved path from the row, not the caller's
                    // videoPath, which on Android Q and later may have been turned from a URI into
                    // a file path.
                    videoIdObservable = parseAndSaveVideo(m7VideoFile.getV_path(), videoName);
                    // The id emitted after storing is used to read the rows back, so the caller
                    // always gets messages in the same shape as a cached hit.
                    messagesObservable = videoIdObservable.flatMap(videoId -> loadTravelInfo(videoId));
                    break;
                case 1:
                    messagesObservable = Observable.just(new ArrayList<>());
                    break;
                case 0:
                    messagesObservable = loadTravelInfo(m7VideoFile.getV_id());
                    break;
            }
            return messagesObservable;
        });
    }

    /**
     * Locks on the class object, so all instances share one lock even though each instance keeps
     * its own session; the writable database is opened on first use, on whatever thread calls
     * this.
     */
    public final DaoSession getDaoSession() {
        if (daoSession == null) {
            synchronized (MediaParserImpl.class) {
                if (daoSession == null) {
                    TrackSQLiteHelper helper = new TrackSQLiteHelper(mContext, "video_track_db", null);
                    SQLiteDatabase db = helper.getWritableDatabase();
                    daoSession = new DaoMaster(db).newSession();
                }
            }
        }
        return daoSession;
    }

    public final Observable<M7VideoFile> queryVideoFile(String videoPath, String videoName) {
        return createObservableOnSubscribe(e -> {
            try {
                // Strips the extension to match the stored name, e.g. "clip.mp4" becomes "clip"; a
                // name with no dot makes lastIndexOf return -1 and substring throw, which is sent
                // as onError.
                String name = videoName.substring(0, videoName.lastIndexOf("."));
                M7VideoFile file;
                if (!name.contains("watermark")) {
                    file = getDaoSession().getM7VideoFileDao().queryBuilder().where(M7VideoFileDao.Properties.V_name.eq(name)).unique();
                } else {
                    // Names containing "watermark" skip the database lookup and are reported as
                    // having no data to parse.
                    file = new M7VideoFile();
                    file.setV_parse_state(1);
                }
                if (file == null) {
                    file = new M7VideoFile();
                    String path = videoPath;
                    // On Android Q and later a path that does not contain the app's package name
                    // is treated as a content URI and resolved to a file path through
                    // MyFileUtil.uriToFile.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !videoPath.contains(mContext.getPackageName())) {
                        Uri uri = Uri.parse(videoPath);
                        path = MyFileUtil.uriToFile(mContext, uri, videoName);
                    }
                    File target = new File(path);
                    // Only an existing regular file is queued for parsing; anything else is
                    // reported as state 1 so no parse is attempted.
                    if (target.isFile()) {
                        file.setV_parse_state(-1);
                        file.setV_path(path);
                    } else {
                        file.setV_parse_state(1);
                    }
                }

                e.onNext(file);
                e.onComplete();
            } catch (Exception exception) {
                // Once the subscriber has disposed, the error is only printed, since emitting to a
                // disposed emitter has no receiver.
                if (e.isDisposed()) {
                    exception.printStackTrace();
                } else
                    e.onError(exception);
            }
        });
    }

    public final Observable<FrameLayout> buildTrackLayer(List<HDM7Message> messages) {
        return createObservableOnSubscribe(e -> {
            try {
                List<LatLng> list = new ArrayList<>();
                for (HDM7Message m : messages) {
                    GPSInfo info = m.getGpsInfo();
                    // Only the part before the first comma of each coordinate string is parsed,
                    // e.g. "116.3,E" gives 116.3; a non-numeric part throws and the whole layer
                    // fails with TrackException.
                    String[] lan = info.getLongitude().split(",");
                    String[] lat = info.getLatitude().split(",");
                    double longitude = Double.parseDouble(lan[0]);
                    double latitude = Double.parseDouble(lat[0]);
                    // A point is skipped only when neither value is positive, so (0, 0) is dropped
                    // but (116.3, 0) is kept.
                    if (!(longitude > 0) && !(latitude > 0)) {
                        continue;
                    }
                    LatLng latLng = correctCoordinate(longitude, latitude);
                    list.add(latLng);
                }
                Log.d(TAG, "subscribe: " + list.size());
                e.onNext(new FrameLayout(mContext));
                e.onComplete();
            } catch (Exception exception) {
                if (e.isDisposed()) {
                    exception.printStackTrace();
                } else
                    e.onError(new TrackException());
            }
        });
    }

    public final Observable<List<HDM7Message>> loadTravelInfo(long videoId) {
        return createObservableOnSubscribe(e -> {
            try {
                // Reads the row by id; when no row matches, an empty message list is emitted
                // rather than an error.
                M7VideoFile file = getDaoSession().getM7VideoFileDao().queryBuilder().where(M7VideoFileDao.Properties.V_id.eq(videoId)).unique();
                List<HDM7Message> messages = new ArrayList<>();
                if (file != null) {
                    List<GPSInfo> gpsInfoList = file.getMGPSInfoList();
                    List<PoseInfo> poseInfoList = file.getMPoseInfoList();
                    List<OBDInfo> obdInfoList = file.getMOBDInfoList();
                    List<AccSpeedInfo> accSpeedInfoList = file.getMAccSpeedInfoList();
                    // The four lists are joined by index over the GPS list's length, so each of
                    // the other lists must have at least as many entries or get throws and the
                    // error is emitted.
                    int size = gpsInfoList.size();
                    for (int i = 0; i < size; i++) {
                        HDM7Message message = new HDM7Message();
                        message.setGpsInfo(gpsInfoList.get(i));
                        message.setObdInfo(obdInfoList.get(i));
                        message.setPoseInfo(poseInfoList.get(i));
                        message.setSpeedInfo(accSpeedInfoList.get(i));
                        messages.add(message);
                    }
                }
                e.onNext(messages);
                e.onComplete();
            } catch (Exception exception) {
                e.onError(exception);
            }
        });
    }

    /**
     * Constructing YQVideoParser runs its native setup, so this is deferred until a video actually
     * needs parsing and done once per instance.
     */
    public final YQVideoParser getVideoParser() {
        if (videoParser == null) {
            synchronized (MediaParserImpl.class) {
                if (videoParser == null) {
                    videoParser = new YQVideoParser(mContext);
                }
            }
        }
        return videoParser;
    }

    /**
     * 地址纠正，只对中国范围内的坐标进行转换
     */
    public final LatLng correctCoordinate(double longitude, double latitude) {
        // Example: longitude 116.4, latitude 39.9 lies inside the box and is converted; longitude
        // 10.0 lies outside and is returned unchanged.
        if (longitude < 72.004 || longitude > 137.8347 || latitude < 0.8293 || latitude > 55.8271) {
            return new LatLng(latitude, longitude);
        } else {
            double[] bdDouble = CoordinateTransform.wgs84ToBd09(longitude, latitude);
            // The converted array is read as longitude at index 0 and latitude at index 1, while
            // LatLng takes latitude first.
            return new LatLng(bdDouble[1], bdDouble[0]);
        }
    }

    public final Observable<Long> parseAndSaveVideo(String videoPath, String videoName) {
        return createObservableOnSubscribe(observableEmitter -> {
            try {
                String name = videoName.substring(0, videoName.lastIndexOf("."));
                M7VideoFile file = new M7VideoFile();
                file.setV_path(videoPath);
                file.setV_name(name);
                // The video row is inserted before parsing so its generated id can be stamped on
                // every child record as the foreign key.
                long videoId = getDaoSession().getM7VideoFileDao().insertOrReplace(file);
                // The native parse runs synchronously on the subscribing thread and can take as
                // long as the whole video needs.
                ArrayList<HDM7Message> messages = getVideoParser().getTravelInfo(videoPath);
                List<GPSInfo> gpsInfoList = new ArrayList<>();
                List<PoseInfo> poseInfoList = new ArrayList<>();
                List<OBDInfo> obdInfoList = new ArrayList<>();
                List<AccSpeedInfo> accSpeedInfoList = new ArrayList<>();
                for (HDM7Message message : messages) {
                    GPSInfo gpsInfo = message.getGpsInfo();
                    gpsInfo.setV_id(videoId);
                    gpsInfoList.add(gpsInfo);
                    PoseInfo poseInfo = message.getPoseInfo();
                    poseInfo.setV_id(videoId);
                    poseInfoList.add(poseInfo);
                    OBDInfo obdInfo = message.getObdInfo();
                    obdInfo.setV_id(videoId);
                    obdInfoList.add(obdInfo);
                    AccSpeedInfo accSpeedInfo = message.getSpeedInfo();
                    accSpeedInfo.setV_id(videoId);
                    accSpeedInfoList.add(accSpeedInfo);
                }
                // Each child type is written in its own transaction; they are not wrapped in one
                // shared transaction, so a failure partway leaves earlier tables written.
                getDaoSession().getGPSInfoDao().insertOrReplaceInTx(gpsInfoList);
                getDaoSession().getPoseInfoDao().insertOrReplaceInTx(poseInfoList);
                getDaoSession().getOBDInfoDao().insertOrReplaceInTx(obdInfoList);
                getDaoSession().getAccSpeedInfoDao().insertOrReplaceInTx(accSpeedInfoList);
                // State 0 is set only after all four inserts succeed, so an exception before this
                // point leaves the row not marked as parsed.
                file.setV_parse_state(0);
                getDaoSession().getM7VideoFileDao().update(file);
                gpsInfoList.clear();
                obdInfoList.clear();
                accSpeedInfoList.clear();
                messages.clear();
                observableEmitter.onNext(videoId);
                observableEmitter.onComplete();
            } catch (Exception exception) {
                if (observableEmitter.isDisposed()) {
                    exception.printStackTrace();
                } else
                    observableEmitter.onError(exception);
            }
        });
    }
}
