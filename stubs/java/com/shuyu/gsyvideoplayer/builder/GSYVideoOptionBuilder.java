// A stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (not served by the registry): collects
// the options the app sets and hands them to the player in build.
package com.shuyu.gsyvideoplayer.builder;

import android.view.View;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {

    private String mUrl;
    private String mVideoTitle;
    private boolean mCacheWithPlay;
    private boolean mLooping;
    private View mThumbImageView;
    private VideoAllCallBack mVideoAllCallBack;
    private GSYVideoProgressListener mGSYVideoProgressListener;

    public GSYVideoOptionBuilder setUrl(String url) {
        mUrl = url;
        return this;
    }

    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) {
        mVideoTitle = videoTitle;
        return this;
    }

    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) {
        mCacheWithPlay = cacheWithPlay;
        return this;
    }

    public GSYVideoOptionBuilder setLooping(boolean looping) {
        mLooping = looping;
        return this;
    }

    public GSYVideoOptionBuilder setThumbImageView(View thumbImageView) {
        mThumbImageView = thumbImageView;
        return this;
    }

    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
        return this;
    }

    public GSYVideoOptionBuilder setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
        return this;
    }

    // The stand-in player has no full-screen animation, Wi-Fi tip or touch gestures to set.
    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public GSYVideoOptionBuilder setNeedShowWifiTip(boolean needShowWifiTip) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public GSYVideoOptionBuilder setIsTouchWigetFull(boolean isTouchWigetFull) {
        return this;
    }

    /**
     * Unlike GSYVideoPlayer's builder, which applies all the options it holds, this build passes
     * on only the thumbnail, looping, the two listeners and the url, cache flag and title.
     */
    public void build(StandardGSYVideoPlayer gsyVideoPlayer) {
        gsyVideoPlayer.setThumbImageView(mThumbImageView);
        gsyVideoPlayer.setLooping(mLooping);
        gsyVideoPlayer.setVideoAllCallBack(mVideoAllCallBack);
        gsyVideoPlayer.setGSYVideoProgressListener(mGSYVideoProgressListener);
        gsyVideoPlayer.setUp(mUrl, mCacheWithPlay, mVideoTitle);
    }
}
