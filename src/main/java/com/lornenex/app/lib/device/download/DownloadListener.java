package com.lornenex.app.lib.device.download;

import android.os.RemoteException;

import com.lornenex.app.lib.device.bean.FileInfo;

import jb.l_2;
import jb.m_2;

/**
 * onDownloadError may throw RemoteException, so callers must handle it.
 */
public interface DownloadListener {

    void onProgress(@m_2 FileInfo fileInfo);

    void onMaxProgress(int maxProgress);

    void onDownloadComplete();

    void onDownloadError(@m_2 FileInfo fileInfo, @l_2 Exception e) throws RemoteException;

}
