// A stand-in for GSYVideoPlayer's GSYVideoManager (not served by the registry). It decodes
// nothing: prepare reports onPrepared (or onError for a local file that is missing) to the one
// listener, the position runs with the clock while playing, and reaching a known duration
// reports onAutoCompletion (or starts over when looping).
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import java.io.File;
import java.util.List;
import java.util.Map;

public class GSYVideoManager {

    private static final int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;

    private static GSYVideoManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private GSYMediaPlayerListener mListener;
    private IPlayerManager mPlayer;
    private List<VideoOptionModel> mOptionModelList;
    private boolean mLooping;
    private boolean mPrepared;
    private boolean mPlaying;
    private long mPosition;
    private long mStartedAt;
    private long mDuration;
    private int mCurrentVideoWidth;
    private int mCurrentVideoHeight;

    private final Runnable mCompletionTask = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying || mDuration <= 0) {
                return;
            }
            if (getCurrentPosition() < mDuration) {
                mHandler.postDelayed(this, 100);
            } else if (mLooping) {
                mPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                mHandler.postDelayed(this, 100);
            } else {
                mPosition = mDuration;
                mPlaying = false;
                if (mListener != null) {
                    mListener.onAutoCompletion();
                }
            }
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        if (manager.listener() != null) {
            manager.listener().onCompletion();
        }
        manager.releaseMediaPlayer();
    }

    public static void onPause() {
        if (instance().listener() != null) {
            instance().listener().onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().listener() != null) {
            instance().listener().onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        if (instance().listener() != null) {
            instance().listener().onVideoResume(seek);
        }
    }

    /**
     * The stand-in never opens a separate full-screen window, so there is nothing to go back from.
     */
    public static boolean backFromWindowFull(Context context) {
        return false;
    }

    public void initContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public GSYMediaPlayerListener listener() {
        return mListener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        mListener = listener;
    }

    public IPlayerManager getPlayer() {
        return mPlayer;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    /**
     * The header map, speed, cache flag, cache path and extension are ignored in this stub and the
     * option list is never read, whereas GSYVideoPlayer passes them to the player kernel and cache
     * manager; here readability and metadata come only from the URL or local file.
     */
    public void prepare(final String url, Map<String, String> mapHeadData, boolean loop, float speed,
                        boolean cache, File cachePath, String overrideExtension) {
        releaseMediaPlayer();
        mPlayer = PlayerFactory.getPlayManager();
        mLooping = loop;
        final GSYMediaPlayerListener target = mListener;
        final boolean readable = readMetadata(url);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null || target != mListener) {
                    return;
                }
                if (readable) {
                    mPrepared = true;
                    target.onPrepared();
                    if (mCurrentVideoWidth > 0 && mCurrentVideoHeight > 0) {
                        target.onVideoSizeChanged();
                    }
                } else {
                    target.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            }
        });
    }

    /**
     * A local file must exist; its duration and size are read when the platform can. A network
     * address is taken as readable.
     */
    private boolean readMetadata(String url) {
        mDuration = 0;
        mCurrentVideoWidth = 0;
        mCurrentVideoHeight = 0;
        if (url == null || url.isEmpty()) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (scheme != null && !"file".equals(scheme)) {
            return true;
        }
        String path = scheme == null ? url : uri.getPath();
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            mDuration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mCurrentVideoWidth = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mCurrentVideoHeight = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (RuntimeException e) {
            // No metadata: the file still plays, with an unknown duration.
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void start() {
        if (!mPrepared || mPlaying) {
            return;
        }
        if (mDuration > 0 && mPosition >= mDuration) {
            mPosition = 0;
        }
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mCompletionTask);
        mHandler.postDelayed(mCompletionTask, 100);
    }

    public void pause() {
        if (mPlaying) {
            mPosition = getCurrentPosition();
            mPlaying = false;
            mHandler.removeCallbacks(mCompletionTask);
        }
    }

    public void seekTo(long time) {
        mPosition = mDuration > 0 ? Math.max(0, Math.min(time, mDuration)) : Math.max(0, time);
        mStartedAt = SystemClock.uptimeMillis();
        if (mListener != null && mPrepared) {
            final GSYMediaPlayerListener target = mListener;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (target == mListener) {
                        target.onSeekComplete();
                    }
                }
            });
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        long position = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(position, mDuration) : position;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Always 0 in this stub, whereas the library returns the buffered percent the kernel last
     * reported.
     */
    public int getBufferedPercentage() {
        return 0;
    }

    public int getRotateInfoFlag() {
        return MEDIA_INFO_VIDEO_ROTATION_CHANGED;
    }

    public int getCurrentVideoWidth() {
        return mCurrentVideoWidth;
    }

    public int getCurrentVideoHeight() {
        return mCurrentVideoHeight;
    }

    public void setCurrentVideoWidth(int currentVideoWidth) {
        mCurrentVideoWidth = currentVideoWidth;
    }

    public void setCurrentVideoHeight(int currentVideoHeight) {
        mCurrentVideoHeight = currentVideoHeight;
    }

    public int getVideoWidth() {
        return mCurrentVideoWidth;
    }

    public int getVideoHeight() {
        return mCurrentVideoHeight;
    }

    /**
     * Both aspect-ratio values are fixed at 0 in this stub, whereas the library reads them from
     * the kernel.
     */
    public int getVideoSarNum() {
        return 0;
    }

    public int getVideoSarDen() {
        return 0;
    }

    /**
     * Empty in this stub, so no frames are drawn, whereas the library hands the surface to the
     * kernel to render into.
     */
    public void setDisplay(Surface surface) {
    }

    public void releaseSurface(Surface surface) {
    }

    public void releaseMediaPlayer() {
        mHandler.removeCallbacks(mCompletionTask);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPlaying = false;
        mPosition = 0;
    }
}
