package com.lornenex.pro.dvr.app.widget.video.base;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.joml.Matrix4f;

/**
 * 渲染器
 */
public interface IRenderer {
    /**
     * 创建、初始化...
     */
    void onCreate();

    /**
     * 绘制图像
     */
    void onDraw(@Nullable Matrix4f texture, @NotNull float[] mvpMatrix);

    /**
     * 大小发生变化
     */
    void onSurfaceChanged(int screenWidth, int screenHeight);

    /**
     * 视频真实的大小
     */
    void onVideoSize(int width, int height);

    /**
     * 释放相关的数据
     */
    void release();
}
