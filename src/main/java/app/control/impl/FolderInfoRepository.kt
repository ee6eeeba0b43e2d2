/*
 * Contract emitting a mutable FolderInfo list for a given includeFiles flag.
 */
package app.control.impl

import com.lornenex.app.lib.device.module.FolderInfo
import io.reactivex.rxjava3.core.Observable

interface FolderInfoRepository {
    fun observeFolders(includeFiles: Boolean): Observable<MutableList<FolderInfo>>
}
