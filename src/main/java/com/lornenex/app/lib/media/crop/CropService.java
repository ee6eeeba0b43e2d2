package com.lornenex.app.lib.media.crop;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/**
 * Times for trimVideo are in milliseconds; YQMediaCrop divides them by 1000 before formatting.
 */
public interface CropService {
    /**
     * 处理命令行
     *
     * @param cmds 命令
     */
    Observable<ExecuteProgress> ffmpegCmd(String[] cmds);

    /**
     * 裁剪视频
     *
     * @param startPosition    开始位置
     * @param endPosition      结束位置
     * @param inputVideoPath   原视频路径
     * @param parentRootPath   裁剪出来的父目录
     * @param childOnlyDirPath 待裁剪出来的子目录
     */
    Observable<String> trimVideo(
            long startPosition, long endPosition,
            String inputVideoPath, String parentRootPath, String childOnlyDirPath
    );

    /**
     * 处理命令行
     *
     * @param cmds 命令
     */
    Observable<ExecuteProgress> trimVideo(List<String> cmds);
}
