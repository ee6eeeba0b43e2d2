package com.lornenex.app.lib.device.exception;

import com.lornenex.app.lib.device.module.DeviceFileInfo;

import jb.m_2;

/**
 * The message is the file's name, or empty when the file or its name is null. The file stays
 * available through getFileInfo.
 */
public final class RemoteFileDelException extends RuntimeException {

    @m_2
    private DeviceFileInfo fileInfo;

    public RemoteFileDelException(@m_2 DeviceFileInfo fileInfo) {
        super(fileInfo == null || fileInfo.getName() == null ? "" : fileInfo.getName());
        this.fileInfo = fileInfo;
    }

    @m_2
    public final DeviceFileInfo getFileInfo() {
        return fileInfo;
    }
}
