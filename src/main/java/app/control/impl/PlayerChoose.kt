/*
 * Contract over PlayerChooseInfo entries: the current one, the whole list, and the list returned
 * for a selected position.
 */
package app.control.impl

import app.player.model.PlayerChooseInfo
import io.reactivex.rxjava3.core.Observable

interface PlayerChoose {
    fun observeCurrentPlayer(): Observable<PlayerChooseInfo>

    fun observeSelectPlayer(position: Int): Observable<MutableList<PlayerChooseInfo>>

    fun observePlayerList(): Observable<MutableList<PlayerChooseInfo>>
}
