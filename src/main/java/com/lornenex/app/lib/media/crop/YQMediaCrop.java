/*
 * Runs FFmpeg commands through native code and exposes them as RxJava Observables. A single
 * instance, built with the first caller's Context, holds one shared IFFmpegListener. Native
 * progress enters through the static onProgressCallback, becomes a Message dispatched by an
 * EventHandler on a looper thread, and reaches the listener through setProgress or setError. Each
 * Observable runs the blocking runFFmpegCmd on the io scheduler and delivers items on the main
 * thread.
 */
package com.lornenex.app.lib.media.crop;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import com.lornenex.app.lib.media.utils.TimeFormatUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 功能：FFMPEG功能实现
 **/
final class YQMediaCrop implements CropService {
    /*Loading the required corresponding library*/
    static {
        // Runs once at class load, so both libraries are in place before the constructor's
        // native_setup call; if either is missing, class initialization fails.
        System.loadLibrary("yqffmpeg");
        System.loadLibrary("yqvideo_crop");
    }

    public static final String TAG = "FFMPEG";

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_INIT, STATE_RUNNING, STATE_FINISH, STATE_ERROR, STATE_CANCEL})
    public @interface FFmpegState {
    }

    /*FFMPEG task status*/

    /**
     * 任务初始化
     */
    private static final int STATE_INIT = 0;
    /**
     * 任务处理中
     */
    private static final int STATE_RUNNING = 1;
    /**
     * 任务处理完成
     */
    private static final int STATE_FINISH = 2;
    /**
     * 任务处理发生异常
     */
    private static final int STATE_ERROR = 3;
    /**
     * 任务已取消
     */
    private static final int STATE_CANCEL = 4;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile YQMediaCrop instance;
    /**
     * Context from the first getInstance call; later calls with other contexts reuse this one.
     */
    private final Context mContext;

    private MediaScannerConnection mScannerConnection;

    private static EventHandler mEventHandler;

    /*Constructed composition singleton*/
    private YQMediaCrop(Context context) {
        native_setup(context);
        this.mContext = context;
    }

    /**
     * Prefers the calling thread's looper and falls back to the main looper, so a callback from a
     * thread without a looper is handled on the main thread. Returns null only when neither looper
     * exists. The static handler field is replaced on every call.
     */
    private static Handler getHandler() {
        synchronized (YQMediaCrop.class) {
            Looper looper;
            if ((looper = Looper.myLooper()) != null) {
                mEventHandler = new EventHandler(instance, looper);
            } else if ((looper = Looper.getMainLooper()) != null) {
                mEventHandler = new EventHandler(instance, looper);
            } else {
                mEventHandler = null;
            }
            return mEventHandler;
        }
    }

    /**
     * The second null check inside the lock stops two threads from both constructing an instance,
     * which would run native_setup twice.
     */
    public static YQMediaCrop getInstance(Context context) {
        if (instance == null) {
            synchronized (YQMediaCrop.class) {
                if (instance == null) {
                    instance = new YQMediaCrop(context);
                }
            }
        }
        return instance;
    }

    /*Cancel task*/
    public native void cancelTask(@FFmpegState int state);

    /*Perform FFMPEG commands - native method*/
    private native int runFFmpegCmd(String[] commands);

    /*Performing FFMPEG commands - called in Java*/
    @Override
    public Observable<ExecuteProgress> ffmpegCmd(String[] cmds) {
        // Of the two subscribeOn calls below, only the one nearest create applies, so the blocking
        // work runs on the io scheduler; items are observed on the main thread.
        return Observable
                .<ExecuteProgress>create(emitter -> {
                    // Installed before the native run, so progress handled during the run becomes
                    // onNext items, and an error message ends the stream with a generic Throwable.
                    setExecuteListener(new IFFmpegListener() {
                        @Override
                        public void onProgress(int progress, long progressTime, int state) {
                            emitter.onNext(new ExecuteProgress(state, progress, progressTime));
                        }

                        @Override
                        public void onError() {
                            emitter.onError(new Throwable("error"));
                        }
                    });
                    runFFmpegCmd(cmds);
                    // Progress Messages are handled on a looper thread, not here. The pause gives
                    // those already queued time to reach the listener before onClean drops it,
                    // after which setProgress ignores them.
                    Thread.sleep(500);
                    emitter.onComplete();
                    onClean();
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /*Execute progress callback*/
    public static void onProgressCallback(int progress, int timeMs, int state) {
        // arg1 and arg2 are filled only while running, so finish and cancel messages carry 0 for
        // both, and setProgress passes those zeros on.
        Message message = new Message();
        message.what = state;
        if (state == STATE_RUNNING) {
            message.arg1 = progress;
            message.arg2 = timeMs;
        }
        getHandler().sendMessage(message);
    }

    /*
     * Progress callback listening: ffmpeg runs on an thread, this interface is used for IO communication between thread
     * can be monitored by FFMPEG in real time through the main thread communication
     */
    public interface IFFmpegListener {
        /**
         * Execution progress
         */
        void onProgress(int progress, long progressTime, @FFmpegState int state);

        /**
         * Executive error
         */
        void onError();
    }

    /**
     * Static, with a weak reference, so a queued Message does not keep the YQMediaCrop instance
     * reachable; messages that arrive after it is collected are dropped.
     */
    public static class EventHandler extends Handler {
        private final WeakReference<YQMediaCrop> mWeakReference;

        public EventHandler(YQMediaCrop mediaCrop, Looper looper) {
            super(looper);
            this.mWeakReference = new WeakReference<>(mediaCrop);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            YQMediaCrop mediaCrop = mWeakReference.get();
            if (mediaCrop == null) return;
            int state = msg.what;
            // RUNNING, FINISH and CANCEL count as progress. Any other what, including STATE_ERROR,
            // STATE_INIT or an unknown value, is reported as an error.
            if (state == STATE_RUNNING || state == STATE_FINISH || state == STATE_CANCEL) {
                mediaCrop.setProgress(msg.arg1, msg.arg2, state);
            } else {
                mediaCrop.setError();
            }
        }
    }

    /*Cancelled*/
    public void cancel() {
        cancelTask(STATE_RUNNING);
    }

    /*Native communication, get to incoming listener*/
    private IFFmpegListener ffmpegListener;

    /*Custom Listening*/
    public void setExecuteListener(IFFmpegListener listener) {
        // Only one listener is held at a time, so overlapping ffmpegCmd or trimVideo(List)
        // subscriptions replace each other's listener, and the later one receives all events.
        this.ffmpegListener = listener;
    }

    /*Post ongoing callback listener*/
    public void setProgress(int progress, int timeMs, int state) {
        // The field is read once into a local, so a concurrent onClean or setExecuteListener(null)
        // between the check and the call cannot cause a NullPointerException.
        IFFmpegListener listener = this.ffmpegListener;
        if (listener != null) {
            listener.onProgress(progress, timeMs, state);
        }
    }

    /*Post error listening*/
    public void setError() {
        IFFmpegListener listener = this.ffmpegListener;
        if (listener != null) {
            listener.onError();
        }
    }

    /*destroy*/
    public void onClean() {
        if (null != ffmpegListener) ffmpegListener = null;
    }

    /*Initialize*/
    private native void native_setup(Context context) throws IllegalStateException;

    /**
     * Clipping video
     *
     * @param startPosition    Start position
     * @param endPosition      End position
     * @param inputVideoPath   The original video path
     * @param parentRootPath   Parent directory
     * @param childOnlyDirPath Subdirectory
     */
    @Override
    public Observable<String> trimVideo(
            long startPosition, long endPosition,
            String inputVideoPath, String parentRootPath, String childOnlyDirPath
    ) {
        // Installs no listener, so native progress during this run reaches whichever listener is
        // already set, if any.
        return Observable
                .<String>create(e -> {
                    try {
                        String outPutPath;
                        File parentFile;
                        // From Android Q the output goes to the app-specific Downloads directory
                        // plus childOnlyDirPath, and parentRootPath is not used. Earlier versions
                        // use DCIM/parentRootPath/childOnlyDirPath in public storage.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            parentFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                                    File.separator + childOnlyDirPath);
                        } else {
                            parentFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                                    parentRootPath + File.separator + childOnlyDirPath);
                        }
                        if (!parentFile.exists()) parentFile.mkdirs();
                        outPutPath = parentFile.getAbsolutePath();
                        List<String> commands = new ArrayList<>();
                        commands.add("ffmpeg");
                        commands.add("-y");
                        commands.add("-ss");
                        // Positions are milliseconds, and dividing by 1000f gives seconds:
                        // startPosition 1500 becomes 1.5 before formatting.
                        commands.add(TimeFormatUtils.formatDuration(startPosition / 1000f));
                        commands.add("-to");
                        commands.add(TimeFormatUtils.formatDuration(endPosition / 1000f));
                        commands.add("-accurate_seek");
                        commands.add("-i");
                        commands.add(inputVideoPath);
                        // Audio and video are stream-copied rather than re-encoded.
                        // -avoid_negative_ts 1 shifts timestamps so they do not start below zero.
                        commands.add("-acodec");
                        commands.add("copy");
                        commands.add("-vcodec");
                        commands.add("copy");
                        commands.add("-avoid_negative_ts");
                        commands.add("1");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        String dateTime = dateFormat.format(new Date());
                        Random random = new Random();
                        // The name is the local time to the second, an underscore, a random number
                        // from 0 to 999, and _crop.mp4; two trims in the same second differ unless
                        // their random numbers match.
                        String fileName = dateTime + "_" + random.nextInt(1000) + "_crop.mp4";
                        outPutPath = outPutPath + File.separator + fileName;
                        commands.add(outPutPath);
                        int result = runFFmpegCmd(commands.toArray(new String[0]));
                        // The native return is compared to STATE_FINISH (2). Any other value is
                        // only logged, and the stream then completes without emitting a path.
                        if (result == STATE_FINISH) {
                            e.onNext(outPutPath);
                        } else {
                            Log.e(TAG, "trimVideo: 裁剪失败 [" + result + "]");
                        }
                        e.onComplete();
                    } catch (Exception exception) {
                        // When the subscriber has already disposed, the exception is printed
                        // rather than passed to onError, which RxJava would otherwise route to its
                        // global error handler.
                        if (e.isDisposed()) {
                            exception.printStackTrace();
                        } else {
                            e.onError(exception);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 处理命令行
     *
     * @param cmdLine 命令
     */
    @Override
    public Observable<ExecuteProgress> trimVideo(
            List<String> cmdLine
    ) {
        return Observable
                .<ExecuteProgress>create(e -> {
                    try {
                        String[] cmd = cmdLine.toArray(new String[0]);
                        // Progress becomes onNext items; the error callback is empty, so error
                        // messages from the handler are ignored here.
                        setExecuteListener(new IFFmpegListener() {
                            @Override
                            public void onProgress(int progress, long progressTime, int state) {
                                e.onNext(new ExecuteProgress(state, progress, progressTime));
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        int result = runFFmpegCmd(cmd);
                        // The last item carries the native return value in the state slot, with -3
                        // as progress and time.
                        e.onNext(new ExecuteProgress(result, -3, -3));
                        // Cleared without the pause that ffmpegCmd uses, so progress Messages
                        // still queued at this point find no listener and are dropped.
                        setExecuteListener(null);
                        e.onComplete();
                    } catch (Exception exception) {
                        if (e.isDisposed()) {
                            exception.printStackTrace();
                        } else {
                            e.onError(exception);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
