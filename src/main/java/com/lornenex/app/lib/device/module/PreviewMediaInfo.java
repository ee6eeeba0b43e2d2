/*
 * Pairs a list of device files with the index of the file to open first, for a preview that pages
 * through them.
 */
package com.lornenex.app.lib.device.module;

import java.util.List;

/**
 * The files a preview pages through and the position of the one opened first.
 */
public class PreviewMediaInfo {
    private List<DeviceFileInfo> fileInfoList;
    private int position;

    public PreviewMediaInfo(List<DeviceFileInfo> fileInfoList, int position) {
        // Keeps the caller's list reference, so later changes to that list show up here too.
        this.fileInfoList = fileInfoList;
        this.position = position;
    }

    public List<DeviceFileInfo> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(List<DeviceFileInfo> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
