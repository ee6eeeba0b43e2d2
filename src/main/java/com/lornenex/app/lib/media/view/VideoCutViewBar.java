/*
 * Draws a trim bar and lets the user slide a fixed-length window along a video's timeline,
 * reporting positions in milliseconds. setVideoPath or load starts a background thread that reads
 * the duration and posts it to the main thread, which sizes the window to the shorter of 30 s and
 * the video and reports it. Drawing and dragging both scale time to pixels by view width over
 * mDuration, and until a duration above zero arrives the bar shows only its background and ignores
 * drags.
 */
package com.lornenex.app.lib.media.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.lornenex.app.lib.media.crop.AppResources;
import com.lornenex.app.lib.media.metadata.YqMediaMetadataRetriever;

/**
 * The trim bar under a video: the whole bar is the video's length and the lighter window is the
 * range to keep, at most 30 s long. Dragging moves the window; its length stays.
 */
public class VideoCutViewBar extends View {

    public interface OnVideoCropViewBarListener {
        /**
         * @param startTime start of the range, in milliseconds
         * @param endTime   length of the range, in milliseconds
         */
        void onRangeChange(long startTime, long endTime);

        void onTouchChange(long startTime);

        void onTouchDown();

        void onTouchUp();

        void onError(String msg);
    }

    /**
     * Upper bound of the window in milliseconds: a 12 s video gets a 12 s window, a 2 min video a
     * 30 s one.
     */
    private static final long MAX_RANGE = 30 * 1000L;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private OnVideoCropViewBarListener mListener;
    private String mVideoPath;
    /**
     * The newest load thread; posted results compare against it, so a superseded or released load
     * is ignored.
     */
    private Thread mLoadThread;
    private long mDuration;
    private long mRange;
    private long mStart;
    private float mDownX;
    /**
     * mStart at ACTION_DOWN; each move adds the whole drag offset to this, so truncation to whole
     * milliseconds happens once per event instead of piling up.
     */
    private long mDownStart;

    public VideoCutViewBar(Context context) {
        this(context, null);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoCutViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(ContextCompat.getColor(context, AppResources.Color.video_cut_bar_background));
        mRangePaint.setColor(ContextCompat.getColor(context, AppResources.Color.video_cut_bar_foreground));
    }

    public void setOnVideoCropViewBarListener(OnVideoCropViewBarListener listener) {
        mListener = listener;
    }

    /**
     * Starts over: the range goes back to the start of the video, which is read again.
     */
    public void load() {
        // Zeroing first keeps drawing and touches disabled until the new duration arrives; with no
        // path set they stay that way.
        mStart = 0;
        mDuration = 0;
        mRange = 0;
        if (mVideoPath != null) {
            readDuration(mVideoPath);
        }
        invalidate();
    }

    public void setVideoPath(String path) {
        mVideoPath = path;
        readDuration(path);
    }

    public void release() {
        mListener = null;
        // Queued results are removed here, and nulling mLoadThread below makes any result posted
        // later fail the self check, so nothing reaches the view after release.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadThread != null) {
            mLoadThread.interrupt();
            mLoadThread = null;
        }
    }

    private void readDuration(final String path) {
        if (mLoadThread != null) {
            // Interrupt only flags the old thread; its result is still dropped by the self check.
            mLoadThread.interrupt();
        }
        mLoadThread = new Thread(() -> {
            final Thread self = Thread.currentThread();
            YqMediaMetadataRetriever retriever = new YqMediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                // A missing or unparsable duration leaves the key out, and Bundle.getInt then
                // gives 0, which leaves the bar inactive.
                final long duration = retriever.getMetadata().getInt("duration");
                mHandler.post(() -> {
                    if (mLoadThread == self) {
                        onDurationLoaded(duration);
                    }
                });
            } catch (Exception e) {
                final String msg = String.valueOf(e.getMessage());
                mHandler.post(() -> {
                    if (mLoadThread == self && mListener != null) {
                        mListener.onError(msg);
                    }
                });
            } finally {
                retriever.release();
            }
        }, "VideoCutViewBar");
        mLoadThread.start();
    }

    private void onDurationLoaded(long duration) {
        mDuration = duration;
        mRange = Math.min(MAX_RANGE, duration);
        mStart = 0;
        invalidate();
        if (mListener != null) {
            mListener.onRangeChange(mStart, mRange);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        if (mDuration > 0) {
            // Example: width 1000 px, duration 120000 ms, start 30000 and range 30000 give a
            // rectangle from 250 to 500 px.
            float left = getWidth() * (float) mStart / mDuration;
            float right = getWidth() * (float) (mStart + mRange) / mDuration;
            canvas.drawRect(left, 0, right, getHeight(), mRangePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a duration or a measured width there is nothing to scale against, so the event
        // goes to View.
        if (mDuration <= 0 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownStart = mStart;
                if (mListener != null) {
                    mListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: width 1000 px, duration 120000 ms, a 250 px drag to the right moves the
                // start by 30000 ms.
                long start = mDownStart + (long) ((event.getX() - mDownX) / getWidth() * mDuration);
                // Clamping keeps the whole window inside the video: with a 30000 ms range in
                // 120000 ms the start stays between 0 and 90000.
                start = Math.max(0, Math.min(start, mDuration - mRange));
                if (start != mStart) {
                    mStart = start;
                    invalidate();
                    if (mListener != null) {
                        mListener.onTouchChange(mStart);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onTouchUp();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
