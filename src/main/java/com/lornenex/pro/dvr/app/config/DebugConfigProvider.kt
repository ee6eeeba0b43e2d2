/*
 * Sets up app-wide logging and libraries through a content provider, whose onCreate runs before
 * Application.onCreate. The hook plants a Timber debug tree, routes RxJava errors with no
 * subscriber to handle them into logs, sets the player log level, registers the device message
 * manager class and pre-initializes Umeng.
 */
package com.lornenex.pro.dvr.app.config

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lordenor.lib.utils.UmengHelper

import io.reactivex.rxjava3.plugins.RxJavaPlugins
import timber.log.Timber

class DebugConfigProvider : ContentProvider() {
    /**
     * All data operations are inert stubs, because the provider exists only for its onCreate hook.
     */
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
        // 配置日志系统
        Timber.plant(Timber.DebugTree())
        // Without a global handler, RxJava rethrows errors it cannot deliver and crashes the
        // thread.
        RxJavaPlugins.setErrorHandler { throwable: Throwable ->
            throwable.printStackTrace()
            // The crash log is written only when a context exists, while the stack trace and the
            // Timber entry are written regardless.
            context?.also {
                com.lordenor.lib.utils.LogManager.getInstance(it).logCrash(throwable.message, throwable)
            }
            Timber.e("${throwable.message}")
        }

        IjkPlayerManager.setLogLevel(6)

        // The factory later creates message managers of this registered class.
        DeviceMsgManagerFactory.setManagerClass(com.lornenex.app.lib.device.manager.DeviceMsgManagerImpl::class.java)

        // 友盟预初始化
        UmengHelper.setLogEnabled(false)
        UmengHelper.preInitUmeng(context, "YOUR_UMENG_APPKEY", "vcam_google")

        // Returning true tells the system the provider loaded.
        return true
    }
}
