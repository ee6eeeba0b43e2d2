/*
 * Reads the folder rows whose use field is 0 from the inherited mFolderInfoDao, sorted by number
 * in ascending order. It gives each row a display string resource and emits the list once through
 * an Observable. The query runs only when someone subscribes, and any exception is sent to
 * onError.
 */
package app.control.impl

import com.lornenex.pro.dvr.app.R
import com.lornenex.app.lib.device.FolderControlImpl
import com.lornenex.app.lib.device.db.FolderInfoDao
import com.lornenex.app.lib.device.module.FolderInfo
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable

class FolderInfoRepositoryImpl(builder: AbNetDelegate.Builder) : FolderControlImpl(builder),
    FolderInfoRepository {


    override fun observeFolders(includeFiles: Boolean): Observable<MutableList<FolderInfo>> {
        return createObservableOnSubscribe {
            try {
                val folders = mFolderInfoDao.queryBuilder()
                    .where(FolderInfoDao.Properties.use.eq(0))
                    .orderAsc(FolderInfoDao.Properties.number)
                    .list()
                for (i in folders.indices) {

                    val info = folders[i]
                    // Number 0 maps to album_tab_normal and 1 maps to album_tab_event; every other
                    // number, for example 5 or -1, maps to album_photo.
                    info.textRes = when (info.number) {
                        0L -> {
                            R.string.album_tab_normal
                        }
                        1L -> {
                            R.string.album_tab_event
                        }
                        else -> {
                            R.string.album_photo
                        }
                    }
                    folders[i] = info
                }
                // The subscriber gets exactly one list, which is empty when no row matches.
                it.onNext(folders)
                it.onComplete()
            } catch (e: Exception) {
                it.onError(e)
            }
        }
    }


}
