/*
 * Loads player choices for the thumbnail screen and passes them to the attached ThumbnailView. It
 * can load either the whole list or only the entries for a given folder type. Each request builds
 * its own ObserverCallback, which forwards each emitted list to showThumbnails and leaves errors
 * and completion to the delegate.
 */
package app.device.media

import android.content.Context
import app.control.impl.PlayerChooseImpl
import app.control.impl.PlayerChoose
import app.player.model.PlayerChooseInfo
import com.lornenex.app.lib.device.mvp.BasePresenter
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.net.AbNetDelegate
import com.lordenor.lib.net.ObserverCallback

class FolderListPresenter(context: Context) : BasePresenter<ThumbnailView>(context) {
    //图库仓库
    val folderRepository: PlayerChoose by lazy {
        PlayerChooseImpl(mBuilder)
    }

    /**
     * 获取图库列表
     */
    fun requestFolders() {
        // Nothing is requested while no view is attached; load type NONE is set before build(it).
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            folderRepository.observePlayerList()
                .subscribe(
                    FolderListObserver(
                        it,
                        mBuilder.build(it)
                    )
                )
        }
    }

    /**
     * 更具图库的类型获取图库
     * @param folderType Int
     */
    fun requestFoldersByType(folderType: Int) {
        // Same flow as requestFolders, but folderType is passed unchanged to the filtered
        // repository call.
        ifViewAttached {
            mBuilder.setLoadType(MvpConfig.NONE)
            folderRepository.observeSelectPlayer(folderType)
                .subscribe(FolderTypeObserver(
                    it,
                    mBuilder.build(it)
                ))
        }
    }

    /**
     * 图库类型改变时的Observer
     * @property view ThumbnailView
     * @constructor
     */
    private inner class FolderTypeObserver constructor(
        private val view: ThumbnailView,
        delegate: AbNetDelegate
    ) :
        ObserverCallback<List<PlayerChooseInfo>>(delegate) {
        /**
         * Each emitted list goes to showThumbnails as it is, and errors go through
         * ObserverCallback.
         */
        override fun onNext(list: List<PlayerChooseInfo>) {
            view.showThumbnails(list)
        }

    }

    /**
     * 获取图库列表的Observer
     * @property view ThumbnailView
     * @constructor
     */
    private inner class FolderListObserver constructor(
        private val view: ThumbnailView,
        delegate: AbNetDelegate
    ) :
        ObserverCallback<List<PlayerChooseInfo>>(delegate) {
        override fun onNext(list: List<PlayerChooseInfo>) {
            view.showThumbnails(list)
        }
    }
}
