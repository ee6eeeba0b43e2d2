/*
 * Collects the files emitted by a remote delete chain into delList and, when the chain completes,
 * hands the whole list to the emitter as one item.
 */
package com.lornenex.app.lib.novatek.control.impl.file

import com.lornenex.app.lib.device.module.DeviceFileInfo
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable

class DelRemoteObserver(
    private val impl: NovatekDeviceFileInfoListImpl,
    private val delList: MutableList<DeviceFileInfo>,
    private val emitter: ObservableEmitter<MutableList<DeviceFileInfo>>
) : Observer<DeviceFileInfo> {

    override fun onSubscribe(d: Disposable) {
        // Adding the subscription to impl's composite means disposing that composite also cancels
        // this chain.
        impl.mCompositeDisposable.add(d)
    }

    override fun onNext(info: DeviceFileInfo) {
        delList.add(info)
    }

    override fun onError(e: Throwable) {
        // An error that arrives after the emitter is disposed is only printed rather than
        // delivered.
        if (emitter.isDisposed) {
            e.printStackTrace()
        } else {
            emitter.onError(e)
        }
    }

    override fun onComplete() {
        // The list holds every file received through onNext, possibly none, and is emitted once
        // before completion.
        emitter.onNext(delList)
        emitter.onComplete()
    }
}
