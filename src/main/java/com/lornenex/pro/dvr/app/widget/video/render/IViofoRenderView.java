/*
 * Contract for a video render view built on GSYVideoPlayer's surface and measuring types. It
 * exposes the underlying View and accepts aspect ratio, play state and mirroring settings. It
 * reports its size through getters and through listeners for surface, video size and FPS. It also
 * pauses and resumes rendering, releases its resources, and hands a screenshot Bitmap to a Kotlin
 * function callback.
 */
package com.lornenex.pro.dvr.app.widget.video.render;

import android.graphics.Bitmap;
import android.view.View;

import com.shuyu.gsyvideoplayer.utils.MeasureHelper;
import com.lornenex.pro.dvr.app.widget.video.listener.OnFpsChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public interface IViofoRenderView {
    // 渲染的视图
    @NotNull
    View getRenderView();

    /**
     * 设置画面的比例
     */
    void setAspectRatio(int width, int height);

    /**
     * 设置播放状态
     */
    void setPlayState(int state);

    /**
     * 是否镜像翻转中
     */
    boolean isMirror();

    /**
     * 设置左右镜像翻转
     */
    void setMirror(boolean mirror);

    /**
     * 释放相关数据
     */
    void releaseRenderAll();

    /**
     * 获得真实的播放控件的宽度
     */
    int getSizeW();

    /**
     * 获得真实的播放控件的高度
     */
    int getSizeH();

    /**
     * 添加一个 Surface 监听
     */
    void setISurfaceListener(@NotNull IGSYSurfaceListener listener);

    /**
     * 获得 Surface 监听
     */
    @Nullable
    IGSYSurfaceListener getISurfaceListener();

    /**
     * 视频的真实大小
     */
    void setVideoParamsListener(@NotNull MeasureHelper.MeasureFormVideoParamsListener listener);

    /**
     * 设置FPS发生改变监听
     */
    void setOnFpsChangeListener(@Nullable OnFpsChangeListener listener);

    /**
     * 暂停播放
     */
    void onRenderPause();

    /**
     * 开始播放
     */
    void onRenderResume();

    /**
     * 对当前播放的进行截图
     */
    void taskShotPic(@Nullable Function1<? super Bitmap, Unit> listener);
}
