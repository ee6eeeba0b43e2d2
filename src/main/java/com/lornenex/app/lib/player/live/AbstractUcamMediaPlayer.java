/*
 * Base for the live players. It stores one listener per event and gives subclasses protected
 * notify methods that call that listener. Each event slot holds at most one listener, and setting
 * a new one replaces the old one. The setters are final, so subclasses can only report events
 * through the notify methods. The fields are read and written without synchronization.
 */
package com.lornenex.app.lib.player.live;

/**
 * Keeps the listeners of a player and hands each event to its listener, if one is set.
 */
public abstract class AbstractUcamMediaPlayer implements IUcamMediaPlayer {
    /**
     * A null slot means no one is listening. Each notify method then does nothing.
     */
    private OnPreparingListener mOnPreparingListener;
    private OnPlayingListener mOnPlayingListener;
    private OnPlayCompleteListener mOnPlayCompleteListener;
    private OnErrorListener mOnErrorListener;
    private OnTimeoutListener mOnTimeoutListener;

    @Override
    public final void setOnPreparingListener(OnPreparingListener listener) {
        mOnPreparingListener = listener;
    }

    @Override
    public final void setOnPlayingListener(OnPlayingListener listener) {
        mOnPlayingListener = listener;
    }

    @Override
    public final void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        mOnPlayCompleteListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public final void setOnTimeoutListener(OnTimeoutListener listener) {
        mOnTimeoutListener = listener;
    }

    /**
     * Clears all five slots, so events reported afterwards reach no one.
     */
    public void resetListeners() {
        mOnPreparingListener = null;
        mOnPlayingListener = null;
        mOnPlayCompleteListener = null;
        mOnErrorListener = null;
        mOnTimeoutListener = null;
    }

    /**
     * Runs the listener on the thread the subclass calls from. A listener that touches views must
     * switch threads itself.
     */
    protected final void notifyOnPreparing() {
        if (mOnPreparingListener != null) {
            mOnPreparingListener.onPreparing();
        }
    }

    protected final void notifyOnPlaying() {
        if (mOnPlayingListener != null) {
            mOnPlayingListener.onPlaying();
        }
    }

    protected final void notifyPlayComplete() {
        if (mOnPlayCompleteListener != null) {
            mOnPlayCompleteListener.onPlayComplete();
        }
    }

    protected final void notifyOnTimeout() {
        if (mOnTimeoutListener != null) {
            mOnTimeoutListener.onTimeout();
        }
    }

    /**
     * Passes what, extra and msg to the listener unchanged.
     */
    protected final void notifyOnError(int what, int extra, String msg) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(what, extra, msg);
        }
    }
}
