/*
 * Holds one video file's name with its pixel width and height; the no-argument constructor and
 * setters let the fields be filled one at a time, and nothing here checks or limits the values.
 */
package com.lornenex.app.lib.device.module;

/**
 * Cached video size of one file, keyed by its name.
 */
public class VideoInfo {
    private String fileName;
    private int width;
    private int height;

    public VideoInfo() {
    }

    public VideoInfo(String fileName, int width, int height) {
        this.fileName = fileName;
        this.width = width;
        this.height = height;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
