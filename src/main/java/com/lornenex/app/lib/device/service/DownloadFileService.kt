/*
 * Runs file downloads in a bound service and reports their state to remote clients over AIDL. A
 * DownloadController is chosen by the first binding's action, and DownloadBinder forwards client
 * commands to it. Each subscription's Disposable is kept in a field that marks the work as
 * running. ListenerImpl receives file progress, max progress and completion from the controller
 * and turns them into Messages for a main-looper handler. That handler broadcasts them to every
 * callback in mCallback, so all broadcasts run on one thread. Clients must register a callback
 * before calling startDownload, or they miss the first count.
 */
package com.lornenex.app.lib.device.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Process
import android.os.RemoteCallbackList
import com.lornenex.app.lib.device.aidl.IDownloadCallback
import com.lornenex.app.lib.device.aidl.IDownloadService
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.download.DownloadController
import com.lornenex.app.lib.device.download.DownloadListener
import com.lornenex.app.lib.device.download.FileDownloader
import com.lornenex.app.lib.device.internal.download.FileDownloadImpl
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.utils.NetManagerUtils
import java.lang.ref.WeakReference
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import timber.log.Timber

class DownloadFileService : Service() {
    private val mCompositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }
    /**
     * The builder itself is passed to the controller, not the value of build(), because apply
     * returns its receiver; loading and error display are both set to NONE since the service has
     * no screen.
     */
    private val mBuilder: AbNetDelegate.Builder by lazy {
        AbNetDelegate.Builder(this).apply {
            setLoadErrType(MvpConfig.NONE)
                .setLoadType(MvpConfig.NONE)
                .setCompositeDisposable(mCompositeDisposable)
                .build()
        }
    }
    /**
     * RemoteCallbackList unlinks a client whose process dies, and beginBroadcast/finishBroadcast
     * pairs must not nest, which is why every broadcast here is funnelled through the main thread.
     */
    internal val mCallback: RemoteCallbackList<IDownloadCallback> by lazy {
        RemoteCallbackList<IDownloadCallback>()
    }
    /**
     * The device library's queue for its own action (firmware, old file screens), the file
     * manager's for the file action; taken from the first binding.
     */
    private val mDownloadController: DownloadController by lazy {
        if (mAction == DeviceConstants.ACTION_DOWNLOAD_SERVICE) FileDownloadImpl(mBuilder) else FileDownloader(mBuilder)
    }
    /**
     * Set only by the first onBind and read once, when mDownloadController is first built; later
     * bindings with another action do not change the controller.
     */
    private var mAction: String? = null
    private val mListener: ListenerImpl by lazy {
        ListenerImpl(this)
    }
    /**
     * Non-null while startDownload's stream is subscribed; startDownload uses it as a busy flag,
     * so a second call while it is running is ignored.
     */
    internal var mDownloadTask: Disposable? = null
    internal var mTaskSize: Disposable? = null
    /**
     * Non-null while a stop is in flight; onDestroy skips its own cleanup in that case and leaves
     * ending the process to the stop's onComplete.
     */
    internal var mStopDisposable: Disposable? = null
    /**
     * Total from the latest onNext of the start stream; checkTaskList uses it to turn a pending
     * count into a position.
     */
    internal var mTotalDownloadSize: Int = 0
    internal var mDownloadedCount: Int = 0

    /**
     * Asks the controller how many files are still pending after one finishes. Zero means the
     * batch is done and every client gets onDownloadComplete; any other count is sent as a
     * position out of the total.
     */
    internal fun checkTaskList() {
        mDownloadController.countPending()
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    mTaskSize = d
                }

                override fun onNext(total: Int) {
                    if (total == 0) {
                        val size = mCallback.beginBroadcast()
                        for (i in 0 until size) {
                            mCallback.getBroadcastItem(i).onDownloadComplete()
                        }
                        mCallback.finishBroadcast()
                    } else {
                        val msg = Message().apply {
                            // With 5 files in total and 4 still pending, arg1 = (5 - 4) + 1 = 2,
                            // so clients see file 2 of 5.
                            arg1 = (mTotalDownloadSize - total) + 1
                            arg2 = mTotalDownloadSize
                            what = MSG_DOWNLOAD_NOTIFY_COUNT
                        }
                        mainHandler.sendMessage(msg)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                    mTaskSize = null
                }

            })

    }

    /**
     * Created on first use under a class-level lock, so download threads that call this at the
     * same time share one handler instead of each making their own.
     */
    internal val mainHandler: Handler
        get() {
            synchronized(DownloadFileService::class.java) {
                if (mHandler == null)
                    mHandler = InnerHandler.MyHandler(this)

                return mHandler!!
            }
        }

    private var mHandler: InnerHandler.MyHandler? = null


    /**
     * Asks the controller to stop, and keeps the Disposable so onDestroy can tell that a stop is
     * in progress.
     */
    internal fun onStopDownload() {
        mDownloadController.onStopDownload().subscribe(object : Observer<Boolean> {
            override fun onSubscribe(d: Disposable) {
                mStopDisposable = d
            }

            override fun onNext(t: Boolean) {

            }

            override fun onError(e: Throwable) {
                mStopDisposable = null
            }

            // Only a completed stop tears down the tasks and ends the process; onError clears the
            // pending stop so onDestroy can clean up, and leaves the process running.
            override fun onComplete() {
                mDownloadTask?.dispose()
                mTaskSize?.dispose()
                mDownloadTask = null
                mTaskSize = null
                mStopDisposable = null
                Process.killProcess(Process.myPid())
            }

        })
    }

    override fun onBind(intent: Intent?): IBinder {
        if (mAction == null) mAction = intent?.action
        NetManagerUtils
            .getInstance(application) //绑定当前的进程所使用的网络
            .bindProcessToIntentNetwork(intent)

        return DownloadBinder()
    }

    override fun onCreate() {
        super.onCreate()
        //初始化打印的规则
        Timber.plant(Timber.DebugTree())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cleanup runs on a separate thread and only when no stop is pending; killProcess ends
        // this process, so the body takes effect once.
        Thread {
            while (mStopDisposable == null) {
                NetManagerUtils
                    .getInstance(application)
                    .unbindProcess()
                mDownloadTask?.dispose()
                mTaskSize?.dispose()
                mDownloadTask = null
                mTaskSize = null
                mCallback.kill()
                Process.killProcess(Process.myPid())
            }
        }.start()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service if its process is killed while it
        // is started.
        return START_STICKY
    }

    inner class DownloadBinder : IDownloadService.Stub() {

        /**
         * A null callback is rejected with false; otherwise the result is whatever
         * RemoteCallbackList.register reports, which is false after kill().
         */
        override fun registerCallback(cb: IDownloadCallback?): Boolean {
            return cb?.let { mCallback.register(it) } ?: false
        }

        override fun unregisterCallback(cb: IDownloadCallback?): Boolean {
            return cb?.let { mCallback.unregister(it) } ?: false
        }

        override fun startDownload() {
            if (mDownloadTask == null)
                mDownloadController.startDownload(mListener)
                    .subscribe(ProgressObserver(this@DownloadFileService))
        }

        override fun pauseDownload() {
            mDownloadController.pauseDownload()
        }

        override fun resumeDownload() {
            mDownloadController.resumeDownload()
        }

        override fun stopDownload() {
            onStopDownload()
        }

        /**
         * Observes the stream started by startDownload; its onSubscribe and terminal events set
         * and clear mDownloadTask, and onNext receives the total number of files to download.
         */
        inner class ProgressObserver(private val service: DownloadFileService) :
            Observer<Int> {

            override fun onSubscribe(d: Disposable) {
                service.mDownloadTask = d
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                service.mDownloadTask = null
            }

            override fun onComplete() {
                service.mDownloadTask = null
            }

            override fun onNext(total: Int) {
                // Stored before anything is sent, so checkTaskList computes positions against this
                // total.
                service.mTotalDownloadSize = total
                if (total == 0) {
                    val size = service.mCallback.beginBroadcast()
                    for (i in 0 until size) {
                        service.mCallback.getBroadcastItem(i).onDownloadComplete()
                    }
                    service.mCallback.finishBroadcast()
                } else {
                    val msg = Message().apply {
                        // A fresh batch always starts at file 1 out of total; later positions come
                        // from checkTaskList.
                        arg1 = 1
                        arg2 = service.mTotalDownloadSize
                        what = MSG_DOWNLOAD_NOTIFY_COUNT
                    }
                    service.mainHandler.sendMessage(msg)
                }
            }

        }
    }

    class ListenerImpl(private val service: DownloadFileService) : DownloadListener {

        /**
         * The pending count is requested before the local count is raised; checkTaskList reads
         * only mTotalDownloadSize, so this order does not change the position it sends.
         */
        override fun onDownloadComplete() {
            service.checkTaskList()
            service.mDownloadedCount++
        }

        override fun onProgress(item: FileInfo?) {
            val msg = Message()
            msg.obj = item
            msg.what = MSG_DOWNLOAD_NOTIFY_PROGRESS
            service.mainHandler.sendMessage(msg)
        }

        override fun onMaxProgress(maxCount: Int) {
            val msg = Message()
            msg.arg1 = maxCount
            msg.what = MSG_NOTIFY_MAX_PROGRESS
            service.mainHandler.sendMessage(msg)
        }

        override fun onDownloadError(info: FileInfo?, e: Exception) {
            // Reports the error and file to every registered client, then stops all downloads on
            // the first failed file. The report is broadcast on the main thread, as the other
            // notices are, so two broadcasts never overlap.
            service.mainHandler.post {
                var size = service.mCallback.beginBroadcast()
                for (i in 0 until size) {
                    service.mCallback.getBroadcastItem(i).onDownloadError(e.message, info)
                }
                service.mCallback.finishBroadcast()
            }
            service.onStopDownload()
        }

    }

    object InnerHandler {
        /**
         * Holds the service through a weak reference, so queued messages do not keep a destroyed
         * service alive.
         */
        class MyHandler(service: DownloadFileService) : Handler(Looper.getMainLooper()) {
            private val mWeakReference: WeakReference<DownloadFileService> = WeakReference(service)


            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // If the service has already been collected, the message is dropped without a
                // broadcast.
                val service = mWeakReference.get() ?: return
                when (msg.what) {
                    MSG_DOWNLOAD_NOTIFY_PROGRESS -> {
                        val item = msg.obj as FileInfo
                        val size = service.mCallback.beginBroadcast()
                        for (i in 0 until size) {
                            service.mCallback.getBroadcastItem(i).onDownloadProgress(item)
                        }
                        service.mCallback.finishBroadcast()

                    }
                    MSG_DOWNLOAD_NOTIFY_COUNT -> {
                        val size = service.mCallback.beginBroadcast()
                        for (i in 0 until size) {
                            service.mCallback.getBroadcastItem(i)
                                .onDownloadedCount(msg.arg1, msg.arg2)
                        }
                        service.mCallback.finishBroadcast()
                    }
                    MSG_NOTIFY_MAX_PROGRESS -> {
                        var maxCount = msg.arg1

                        val size = service.mCallback.beginBroadcast()
                        for (i in 0 until size) {
                            service.mCallback.getBroadcastItem(i)
                                .onMaxProgress(maxCount)
                        }
                        service.mCallback.finishBroadcast()
                    }
                    else -> {

                    }
                }

            }
        }
    }

    companion object {
        /**
         * Each what code selects one client callback in handleMessage: 17 for the downloaded
         * count, 18 for file progress and 19 for max progress.
         */
        const val MSG_DOWNLOAD_NOTIFY_PROGRESS = 18
        const val MSG_DOWNLOAD_NOTIFY_COUNT = 17
        const val MSG_NOTIFY_MAX_PROGRESS = 19
        const val ACTION_DOWNLOAD_FILE = "android.intent.action.file.download.service"
        private const val TAG = "FileDownloadService"
    }
}
