/*
 * Shows a non-cancellable progress dialog that binds to a download service once its view exists,
 * registers a binder callback and asks the service to start downloading. The service reports
 * through that callback, and each report becomes a Message posted to a main-looper handler. The
 * handler updates the progress bar, the size text and the count title. On completion, error or
 * cancel it unbinds, runs the matching listener and dismisses the dialog. If the service's binder
 * dies, a death recipient rebinds with the same intent, which repeats the connect, register and
 * start sequence.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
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
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.lornenex.app.lib.device.aidl.IDownloadCallback
import com.lornenex.app.lib.device.aidl.IDownloadService
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.service.DownloadFileService
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.FragDownloadProgressBinding
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.NetManagerUtils
import java.lang.ref.WeakReference
import app.res.R2
import android.text.format.Formatter

/**
 * 文件下载的进度弹框
 * 这里不设置下载任务，进入此fragment后，会主动的调用服务开始下载
 */
class FileDownloadDialogFrag : DialogFragment() {
    /**
     * Assigned in onCreateView; every UI update made by the handler goes through this binding.
     */
    private lateinit var mDownloadManagerBinding: FragDownloadProgressBinding

    private var onComplete: (() -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var onFail: (() -> Unit)? = null
    /**
     * Set from registerCallback's result on connect, and set to the negation of
     * unregisterCallback's result on disconnect.
     */
    private var callbackRegistered = false
    private var service: IDownloadService? = null
    /**
     * 1 selects the video title and 2 the photo title; any other value falls back to the generic
     * downloading title. onCreate overwrites it from the "media_type" argument.
     */
    private var mediaType = 1 // 这个弹窗具体下载的是图片或视频，默认下载的是视频

    /**
     * The same Intent instance is filled in by bindDownloadService and by the death recipient, so
     * a rebind uses the same action and package.
     */
    private val intent: Intent by lazy { Intent() }
    /**
     * One instance is kept so the object passed to unregisterCallback is the one that was
     * registered.
     */
    private val callback: DownloadCallback by lazy { DownloadCallback(this) }
    private val serviceConnection = object : ServiceConnection {
        // Links a death recipient first. Only if the binder is alive does it register the callback
        // and then start. Registration comes before startDownload, so events the service sends
        // after starting can reach this callback.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            this@FileDownloadDialogFrag.service = IDownloadService.Stub.asInterface(service)
            try {
                this@FileDownloadDialogFrag.service?.run {
                    // Here service is the IBinder parameter of onServiceConnected, so the death
                    // recipient is linked to that raw binder.
                    service.linkToDeath(deathRecipient, 0)
                }
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            // With a dead binder, nothing is registered and no download is started.
            if (this@FileDownloadDialogFrag.service?.asBinder()?.isBinderAlive != true
            ) return
            this@FileDownloadDialogFrag.service?.run {
                callbackRegistered = registerCallback(callback)
            }
            this@FileDownloadDialogFrag.service?.startDownload()
        }

        // Unregisters only while the binder still answers; the field is cleared in either case.
        override fun onServiceDisconnected(name: ComponentName?) {
            if (this@FileDownloadDialogFrag.service?.asBinder()?.isBinderAlive == true
            ) {
                this@FileDownloadDialogFrag.service?.run {
                    callbackRegistered = !unregisterCallback(callback)
                }
            }
            service = null
        }
    }

    private var handler: Handler? = null

    /**
     * onComplete runs on MSG_COMPLETE and onFail on MSG_ERROR, both from the handler. onCancel is
     * invoked directly by the cancel button's click listener. onDestroy clears all three.
     */
    fun setListeners(
        completeListener: () -> Unit,
        cancelListener: () -> Unit,
        failListener: () -> Unit,
    ) {
        this.onComplete = completeListener
        this.onCancel = cancelListener
        this.onFail = failListener

    }

    private fun cancelDownload() {
        // With a dead binder or no connection yet, stopDownload is not sent.
        if (service?.asBinder()?.isBinderAlive == true
        ) {
            service?.stopDownload()
        }
        // The cancel message is posted even when stopDownload was skipped, so the dialog still
        // unbinds and dismisses.
        getHandler().sendMessage(Message().apply {
            what = MSG_CANCEL
        })
    }

    /**
     * Binder callbacks arrive on binder threads and can race to create the handler, so creation is
     * locked. The lock is the class object, so it is shared by every instance of this dialog.
     */
    fun getHandler(): Handler {
        synchronized(FileDownloadDialogFrag::class.java) {
            if (handler == null) {
                handler = MessageHandlers.ProgressHandler(this)
            }
            return handler!!
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it is not already running. The intent is handed to
     * NetManagerUtils.putBoundNetwork before binding.
     */
    private fun bindDownloadService() {
        intent.apply {
            action = DownloadFileService.ACTION_DOWNLOAD_FILE
            setPackage(requireActivity().packageName)
        }
        NetManagerUtils.getInstance(BaseUtils.getApplication())
            .putBoundNetwork(intent)
        context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Its methods run on binder threads, so none of them touches views; each one only posts a
     * message for the main-looper handler. It holds a strong reference to the fragment.
     */
    private class DownloadCallback(frag: FileDownloadDialogFrag) : IDownloadCallback.Stub() {
        private val frag = frag
        override fun onDownloadComplete() {
            frag.getHandler().sendMessage(Message().apply {
                what = MSG_COMPLETE
            })
        }

        /**
         * The message text goes in obj when present, otherwise arg1 is 0. The MSG_ERROR branch of
         * the handler reads neither.
         */
        override fun onDownloadError(errorMsg: String?, deviceFileInfo: FileInfo) {
            frag.getHandler().sendMessage(Message().apply {
                what = MSG_ERROR
                if (errorMsg != null) {
                    obj = errorMsg
                } else {
                    arg1 = 0
                }
            })
        }

        /**
         * The FileInfo travels as obj and is cast back in the MSG_PROGRESS branch.
         */
        override fun onDownloadProgress(fileInfo: FileInfo) {
            frag.getHandler().sendMessage(Message().apply {
                what = MSG_PROGRESS
                obj = fileInfo
            })
        }

        /**
         * The current and total counts travel in arg1 and arg2.
         */
        override fun onDownloadedCount(currentCount: Int, totalCount: Int) {
            frag.getHandler().sendMessage(Message().apply {
                what = MSG_DOWNLOADED_COUNT
                arg1 = currentCount
                arg2 = totalCount
            })
        }

        override fun onMaxProgress(maxProgress: Int) {
            frag.getHandler().sendMessage(Message().apply {
                arg1 = maxProgress
                what = MSG_MAX_PROGRESS
            })
        }
    }

    private object MessageHandlers {
        @SuppressLint("SetTextI18n")
        class ProgressHandler(fragment: FileDownloadDialogFrag) :
            Handler(Looper.getMainLooper()) {
            private val fragmentRef: WeakReference<FileDownloadDialogFrag>
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                val frag = fragmentRef.get()
                frag ?: return
                when (msg.what) {
                    MSG_PROGRESS -> {
                        val fileInfo = msg.obj as FileInfo
                        // The Int value is measured against the max set by MSG_MAX_PROGRESS.
                        frag.mDownloadManagerBinding.downloadProgressBar.progress =
                            fileInfo.downloadedProgress.toInt()
                        frag.mDownloadManagerBinding.downloadProgressText.text =
                            fileInfo.strDownloadedProgress + "/" + fileInfo.strLength
                    }
                    MSG_DOWNLOADED_COUNT -> {
                        if (frag.isAdded) {
                            var target = when (frag.mediaType) {
                                1 -> R.string.alert_file_downloading_video
                                2 -> R.string.alert_file_downloading_photo
                                else -> R2.StringRes2.alert_file_downloading
                            }
                            // The title is the string plus " %s", formatted with the counts. For
                            // example, arg1 2 and arg2 5 give "<title> (2/5)".
                            val downloadTitle = StringBuilder()
                                .append(frag.requireContext().getString(target)).append(" %s")
                                .toString()
                            val count = "(" + msg.arg1 + "/" + msg.arg2 + ")"
                            val value = String.format(downloadTitle, count)
                            frag.mDownloadManagerBinding.downloadTitle.text = value
                        }
                    }
                    // The complete, error and cancel branches share an order: unbind, then
                    // listener, then dismiss. unbindService throws when the connection is no
                    // longer bound, which is caught here. dismissAllowingStateLoss still dismisses
                    // after the state has been saved.
                    MSG_COMPLETE -> {
                        try {
                            frag.context?.unbindService(frag.serviceConnection)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        frag.onComplete?.invoke()
                        frag.dismissAllowingStateLoss()
                    }
                    MSG_ERROR -> {
                        try {
                            frag.context?.unbindService(frag.serviceConnection)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        frag.onFail?.invoke()
                        frag.dismissAllowingStateLoss()
                    }
                    MSG_CANCEL -> {
                        try {
                            frag.context?.unbindService(frag.serviceConnection)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        frag.dismissAllowingStateLoss()
                    }
                    MSG_MAX_PROGRESS -> {
                        val maxProgress = msg.arg1
                        // A max of 0 or below is ignored. Otherwise the bar restarts at 0 and the
                        // text shows a zero file size.
                        if (maxProgress > 0) {
                            frag.mDownloadManagerBinding.downloadProgressBar.progress = 0
                            frag.mDownloadManagerBinding.downloadProgressBar.max = maxProgress
                            frag.mDownloadManagerBinding.downloadProgressText.text = Formatter.formatFileSize(frag.context, 0)
                        }
                    }
                    else -> {
                    }
                }
            }

            init {
                fragmentRef = WeakReference(fragment)
            }
        }
    }

    /**
     * Ignored when there is no service or the fragment is detached, since requireActivity would
     * throw then. Otherwise it unlinks from the dead binder and binds again. The service field
     * keeps the dead proxy until onServiceConnected replaces it.
     */
    private val deathRecipient: IBinder.DeathRecipient =
        object : IBinder.DeathRecipient {
            override fun binderDied() {
                if (service == null) return
                if (!isAdded) {
                    return
                }
                Log.e(TAG, "enter Service binderDied ")
                service!!.asBinder().unlinkToDeath(this, 0)
                intent.apply {
                    action = DownloadFileService.ACTION_DOWNLOAD_FILE
                    setPackage(requireActivity().packageName)
                }
                NetManagerUtils.getInstance(BaseUtils.getApplication())
                    .putBoundNetwork(intent)
                context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing key both give 1, the video title.
        mediaType = arguments?.getInt("media_type", 1) ?: 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mDownloadManagerBinding = FragDownloadProgressBinding.inflate(inflater, container, false)
        return mDownloadManagerBinding.root
    }

    /**
     * Unbinds when the dialog is destroyed without a complete, error or cancel message. If one of
     * those branches already unbound, the second unbind throws and is caught. Clearing the
     * listeners means later handler messages invoke nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            context?.unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onComplete = null
        onCancel = null
        onFail = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside touches cannot close it; only the cancel button or a service
        // result dismisses it.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        mDownloadManagerBinding.downloadCancel.setOnClickListener {
            cancelDownload()
            onCancel?.invoke()
        }
        // Binding starts only here, after the title and zero-size text are set, so service events
        // update an initialized view.
        if (isAdded) {
            val targetStringRes = when (mediaType) {
                1 -> R.string.alert_file_downloading_video
                2 -> R.string.alert_file_downloading_photo
                else -> R2.StringRes2.alert_file_downloading
            }
            mDownloadManagerBinding.downloadTitle.text = requireContext().getString(targetStringRes)
            mDownloadManagerBinding.downloadProgressText.text = Formatter.formatFileSize(requireContext(), 0)
            bindDownloadService()
        }
    }

    companion object {
        const val TAG = "FileDownloadDialogFrag"

        /**
         * mediaType is stored as "media_type" and read back in onCreate.
         */
        fun createInstance(mediaType: Int): FileDownloadDialogFrag {
            val bundle = Bundle()
            bundle.putInt("media_type", mediaType)
            return FileDownloadDialogFrag().apply {
                arguments = bundle
            }
        }

        /**
         * The handler dispatches on these values, so each one must stay distinct.
         */
        private const val MSG_DOWNLOADED_COUNT = 1
        private const val MSG_PROGRESS = 2
        private const val MSG_ERROR = 3
        private const val MSG_COMPLETE = 4
        private const val MSG_CANCEL = 5
        private const val MSG_MAX_PROGRESS = 6
    }
}
