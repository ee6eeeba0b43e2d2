/*
 * The contract for a live-stream player: set a source and options, start, stop and release it,
 * read the frame size, and register one listener per reported event. AbstractUcamMediaPlayer
 * provides the listener storage and the notify methods.
 */
package com.lornenex.app.lib.player.live;

/**
 * A live-stream player: a data source and options, start and stop, and the events it reports.
 */
public interface IUcamMediaPlayer {

    void setDataSource(String url);

    void setOption(int category, String key, String value);

    void start();

    void stop();

    void release();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Each setter takes one listener. In AbstractUcamMediaPlayer a later call replaces the earlier
     * one, and null clears it.
     */
    void setOnPreparingListener(OnPreparingListener listener);

    void setOnPlayingListener(OnPlayingListener listener);

    void setOnPlayCompleteListener(OnPlayCompleteListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnTimeoutListener(OnTimeoutListener listener);

    interface OnPreparingListener {
        void onPreparing();
    }

    interface OnPreparedListener {
        void onPrepared();
    }

    interface OnPlayingListener {
        void onPlaying();
    }

    interface OnPlayCompleteListener {
        void onPlayComplete();
    }

    interface OnErrorListener {
        /**
         * Carries two integer codes and a text message that the player reports together.
         */
        void onError(int what, int extra, String msg);
    }

    interface OnTimeoutListener {
        void onTimeout();
    }
}
