/*
 * Shows a non-cancelable progress dialog that binds to the app's download service once its view
 * exists, registers a callback and starts the download. Service events come back as messages on a
 * main-looper handler, which updates the title and, on complete, fail or cancel, unbinds, tells
 * the matching listener and dismisses. A death recipient rebinds through the same connection if
 * the service binder dies while the fragment is attached. After any pause, the next resume
 * unregisters, unbinds and dismisses the dialog, so the dialog does not outlive a trip to the
 * background.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.callback.DismissCallback
import com.lornenex.app.lib.device.aidl.IDownloadService
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.pro.dvr.app.R
import java.lang.ref.WeakReference

class MediaDownloadDialogFrag : DialogFragment() {

    interface DownloadCancelListener {
        fun onDownloadCancel()
    }

    interface DownloadCompleteListener {
        fun onDownloadComplete()
    }

    interface DownloadFailListener {
        fun onDownloadFail()
    }

    private var progressBar: ProgressBar? = null
    private var titleView: TextView? = null
    private var progressText: TextView? = null
    private var handler: Handler? = null
    private var completeListener: DownloadCompleteListener? = null
    private var cancelListener: DownloadCancelListener? = null
    private var failListener: DownloadFailListener? = null
    private var dismissListener: DismissCallback? = null
    /**
     * True only after registerCallback returned true; the unregister paths set it back to false
     * only when unregisterCallback returns true.
     */
    private var callbackRegistered = false
    private var downloadService: IDownloadService? = null
    /**
     * Set by onPause and cleared by onViewCreated and onDismiss; a true value seen in onResume
     * ends the dialog.
     */
    private var dismissOnResume: Boolean = false
    /**
     * 2 selects the video title, 3 the photo title, and any other value the generic title; 2 is
     * also the default when no argument is given.
     */
    private var mediaType: Int = 2

    /**
     * Creates the handler lazily under a class-wide lock, because the callback may call this from
     * binder threads while the fragment calls it on the main thread.
     */
    fun getHandler(): Handler = synchronized(MediaDownloadDialogFrag::class.java) {
        if (handler == null) {
            handler = MyHandler(this)
        }
        handler!!
    }

    /**
     * A single instance is kept so that unregisterCallback receives the same object that
     * registerCallback received.
     */
    private val downloadCallback: MediaDownloadCallback by lazy { MediaDownloadCallback(this) }

    /**
     * Shared by bindDownloadService and the death recipient, so both bind with the same action and
     * package.
     */
    private val intent: Intent by lazy { Intent() }

    private val serviceConnection = object : ServiceConnection {
        // Links to death before registering; startDownload is still called when registerCallback
        // returns false, and then no progress or result messages arrive.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Download Service被打开
            downloadService = IDownloadService.Stub.asInterface(service)
            try {
                // 添加死亡通知
                if (downloadService != null) {
                    service.linkToDeath(deathRecipient, 0)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }

            if (downloadService?.asBinder()?.isBinderAlive == true) {
                // 添加回调的通知
                callbackRegistered = downloadService?.registerCallback(downloadCallback) == true
                // 开始下载文件
                downloadService?.startDownload()
            }
        }

        // Unregistering is tried only while the binder is still alive; downloadService is cleared
        // in every case, so a later cancel click skips stopDownload.
        override fun onServiceDisconnected(name: ComponentName?) {
            // 停止下载监听
            if (downloadService?.asBinder()?.isBinderAlive == true) {
                callbackRegistered = !(downloadService?.unregisterCallback(downloadCallback) == true)
            }
            downloadService = null
        }
    }

    /**
     * Does nothing once the service is cleared or the fragment is detached; otherwise it rebinds,
     * and onServiceConnected then registers again and calls startDownload again.
     */
    private val deathRecipient: IBinder.DeathRecipient = object : IBinder.DeathRecipient {
        override fun binderDied() {
            if (downloadService == null || !isAdded) {
                return
            }
            downloadService?.asBinder()?.unlinkToDeath(this, 0)
            intent.setAction(DeviceConstants.ACTION_DOWNLOAD_SERVICE)
            intent.setPackage(requireActivity().packageName)
            context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    fun setCancelListener(downloadCancelListener: DownloadCancelListener) {
        cancelListener = downloadCancelListener
    }

    fun setCompleteListener(downloadCompleteListener: DownloadCompleteListener) {
        completeListener = downloadCompleteListener
    }

    fun setFailListener(downloadFailListener: DownloadFailListener) {
        failListener = downloadFailListener
    }

    fun setDismissListener(listener: DismissCallback) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mediaType = arguments?.getInt("media_type", 2) ?: 2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The transparent window background lets the layout draw its own frame; with cancelable
        // off, the dialog ends only through the cancel button, a service result or the resume
        // check.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        val view = inflater.inflate(R.layout.frag_download_progress, null)
        view.findViewById<TextView>(R.id.download_cancel).setOnClickListener {
            // Stops the service side first, then posts MSG_CANCEL so that unbinding and dismissing
            // run in the handler like the other outcomes.
            downloadService?.stopDownload()
            val message = Message().also {
                it.what = MSG_CANCEL
            }
            getHandler().sendMessage(message)
        }
        return view
    }

    /**
     * The connection may already have been unbound by the handler or onResume; unbinding an
     * unregistered connection throws IllegalArgumentException, which is caught here.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            context?.unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Clearing these stops late handler messages from calling listeners after destruction.
        completeListener = null
        cancelListener = null
        failListener = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing the flag keeps a resume that follows a dismissal from unbinding and dismissing
        // a second time.
        dismissOnResume = false
        dismissListener?.onDismiss()
    }

    override fun onPause() {
        super.onPause()
        dismissOnResume = true
    }

    override fun onResume() {
        super.onResume()
        // The first resume after onViewCreated sees false, so only a pause after the view exists
        // triggers this path.
        if (dismissOnResume) {
            dismissOnResume = false
            try {
                if (callbackRegistered && downloadService?.asBinder()?.isBinderAlive == true) {
                    callbackRegistered = !(downloadService?.unregisterCallback(downloadCallback) == true)
                }
                context?.unbindService(serviceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dismissOnResume = false
        titleView = view.findViewById(R.id.download_title)
        progressBar = view.findViewById(R.id.download_progressBar)
        progressText = view.findViewById(R.id.download_progress_text)
        // Binding starts here rather than in onCreate, so the title and progress views exist
        // before any service message can reach them.
        bindDownloadService()
    }

    private fun bindDownloadService() {
        // 开始下载服务
        intent.setAction(DeviceConstants.ACTION_DOWNLOAD_SERVICE)
        intent.setPackage(requireActivity().packageName)
        context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * A weak reference keeps queued messages from holding the fragment; messages that arrive after
     * it is collected are dropped.
     */
    private class MyHandler(fragment: MediaDownloadDialogFrag) :
        Handler(Looper.getMainLooper()) {
        private val fragmentRef: WeakReference<MediaDownloadDialogFrag> = WeakReference(fragment)

        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val fragment = fragmentRef.get() ?: return
            when (msg.what) {
                MSG_PROGRESS -> {
                    // 下载进度回调
                    if (fragment.isAdded) {
                        val typeLabel = when (fragment.mediaType) {
                            2 -> fragment.requireContext().getString(R.string.alert_file_downloading_video)
                            3 -> fragment.requireContext().getString(R.string.alert_file_downloading_photo)
                            else -> fragment.requireContext().getString(R.string.alert_file_downloading)
                        }
                        fragment.titleView?.text = "$typeLabel ${msg.arg1}/${msg.arg2}"
                    }
                }

                MSG_FILE_INFO -> {
                    // The cast throws unless obj is a DeviceFileInfo; the progress value is
                    // truncated to Int before it reaches the bar.
                    val fileInfo = msg.obj as DeviceFileInfo
                    fragment.progressBar?.progress = fileInfo.downloadedProgress.toInt()
                    fragment.progressText?.text = "${fileInfo.strDownloadedProgress}/${fileInfo.strLength}"
                }
                MSG_COMPLETE -> {
                    // 下载进度完成回调
                    try {
                        // Unbinding comes before the listener call, so the listener runs with the
                        // service already released.
                        fragment.context?.unbindService(fragment.serviceConnection)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    fragment.completeListener?.onDownloadComplete()
                    // This dismiss is allowed to lose state because the message can arrive after
                    // the activity has saved its state.
                    fragment.dismissAllowingStateLoss()
                }

                MSG_FAIL -> {
                    // 下载失败并回调
                    try {
                        // The failure path mirrors completion, unbinding first and then notifying
                        // the fail listener instead.
                        fragment.context?.unbindService(fragment.serviceConnection)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    fragment.failListener?.onDownloadFail()
                    fragment.dismissAllowingStateLoss()
                }
                MSG_CANCEL -> {
                    try {
                        fragment.context?.unbindService(fragment.serviceConnection)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    fragment.cancelListener?.onDownloadCancel()
                    // Unlike the complete and fail paths, this uses dismiss rather than
                    // dismissAllowingStateLoss.
                    fragment.dismiss()
                }
            }
        }
    }

    companion object {
        const val TAG: String = "MediaDownloadDialogFrag"
        /**
         * These codes are shared with MediaDownloadCallback, which sends progress, fail and
         * complete through the handler from getHandler.
         */
        const val MSG_PROGRESS: Int = 1
        const val MSG_FILE_INFO: Int = 2
        const val MSG_FAIL: Int = 3
        const val MSG_COMPLETE: Int = 4
        const val MSG_CANCEL: Int = 5

        /**
         * Stores the type under the same "media_type" key that onCreate reads.
         */
        fun newInstance(mediaType: Int): MediaDownloadDialogFrag {
            val args = Bundle().apply { putInt("media_type", mediaType) }
            return MediaDownloadDialogFrag().apply { arguments = args }
        }
    }
}
