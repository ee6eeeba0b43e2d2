/*
 * Resets the default folder configuration at process start by hooking a content provider's
 * attachInfo. It builds a network builder with no load or error indicators and passes it to
 * FolderControlImpl, whose initFolder does the reset. The query and update methods do nothing.
 */
package com.lornenex.pro.dvr.app.config

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.net.Uri

import com.lornenex.app.lib.device.FolderControlImpl
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate

class FolderConfigProvider : ContentProvider() {

    override fun attachInfo(context: Context?, info: ProviderInfo?) {
        // The super call attaches the context and invokes onCreate, so the folder setup below runs
        // after onCreate has returned.
        super.attachInfo(context, info)
        val builder = AbNetDelegate.Builder(com.lornenex.app.lib.device.config.DeviceConstants.BASE_URL, context)
        builder.setLoadErrType(MvpConfig.NONE).setLoadType(MvpConfig.NONE)
        builder.build()
        // This calls the base FolderControlImpl.initFolder, not the override in
        // FolderManagerModel, and keeps no reference to the instance.
        FolderControlImpl(builder).initFolder()
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun onCreate(): Boolean {
        return true
    }
}
