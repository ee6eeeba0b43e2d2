/*
 * Reports the outcome of one move or copy request. A completed request fills the shared DiskInfo
 * with progress and emits it. A failure stores the error for the caller and wakes the thread
 * waiting on the implementation's condition.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.DiskInfo
import com.lordenor.lib.net.ObserverCallback
import io.reactivex.rxjava3.core.Emitter
import kotlin.jvm.internal.Ref

class MoveOrCopyObserver(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val exception: Ref.ObjectRef<Throwable?>,
    private val info: DeviceFileInfo,
    private val diskInfo: DiskInfo,
    private val list: List<DeviceFileInfo>,
    private val index: Ref.IntRef,
    private val emitter: Emitter<DiskInfo>
) : ObserverCallback<CommonInfo>(impl) {

    /**
     * Progress is one-based, so index element 0 in a list of 3 gives exeIndex 1 and totalCount 3.
     */
    override fun onComplete() {
        impl.mCurDatasource = info.dataSource
        diskInfo.totalCount = list.size
        diskInfo.exeIndex = index.element + 1
        diskInfo.exeFileName = info.name
        emitter.onNext(diskInfo)
    }

    /**
     * The error goes into the shared ref so the woken thread can read it after mBlockFile is set.
     */
    override fun onError(e: Throwable) {
        exception.element = e
        // The flag is set and the condition signalled while holding mFileLock, as Condition.signal
        // requires.
        impl.mFileLock.lock()
        impl.mBlockFile = true
        impl.mExeCondition.signal()
        impl.mFileLock.unlock()
    }

    override fun onNext(t: CommonInfo) {
    }
}
