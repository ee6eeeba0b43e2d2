/*
 * Unchecked exception carrying a DeviceFileInfo, which may be null.
 */
package com.lornenex.app.lib.device.exception;

import com.lornenex.app.lib.device.module.DeviceFileInfo;

import org.jetbrains.annotations.Nullable;

public final class RemoteFileDelException extends RuntimeException {

    @Nullable
    private DeviceFileInfo fileInfo;

    public RemoteFileDelException(@Nullable DeviceFileInfo fileInfo) {
        // The message is the file's name, or an empty string when the file or its name is null.
        super(fileInfo == null || fileInfo.getName() == null ? "" : fileInfo.getName());
        this.fileInfo = fileInfo;
    }

    @Nullable
    public final DeviceFileInfo getFileInfo() {
        return fileInfo;
    }
}
