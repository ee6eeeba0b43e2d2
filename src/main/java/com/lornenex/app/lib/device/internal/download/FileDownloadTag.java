/*
 * Holds one public final string constant named TAG.
 */
package com.lornenex.app.lib.device.internal.download;

import org.jetbrains.annotations.NotNull;

public final class FileDownloadTag {
    @NotNull
    public static final String TAG = "FileDownloadImpl";
}
