/*
 * Stores the chosen player engine index under "pref.player" in the "player" preferences, with 3 as
 * the default, and exposes it through Observables. observePlayerList fills the shared players list
 * from pref_entries_player and marks the stored index. observeSelectPlayer then updates flags on
 * that same list and saves the new choice, so it emits an empty list unless observePlayerList ran
 * first. observeCurrentPlayer also registers the matching manager class with PlayerFactory.
 */
package app.control.impl

import app.player.model.PlayerChooseInfo
import com.lornenex.pro.dvr.app.R
import app.storage.Prefs
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

class PlayerChooseImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder), PlayerChoose {

    private val prefs by lazy { Prefs(mContext, "player") }
    /**
     * observePlayerList fills this list and observeSelectPlayer mutates it; both emit this same
     * instance.
     */
    private val players = mutableListOf<PlayerChooseInfo>()
    override fun observeCurrentPlayer(): Observable<PlayerChooseInfo> {

        return createObservableOnSubscribe<PlayerChooseInfo> {
            try {
                val list = mContext.resources.getStringArray(R.array.pref_entries_player)
                val index = prefs.get("pref.player", 3) as Int
                // Indices 1 to 3 each pass their own class to setPlayManager. Index 0 and any other
                // value fall back to the same class as 2.
                when(index){

                    1-> PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
                    2->PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
                    3->PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
                    else->PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
                }

                // A stored index outside the string array makes list[index] throw, which ends in
                // onError; the emitted entry is always marked selected.
                it.onNext(PlayerChooseInfo(index, list[index], true))
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed)
                    e.printStackTrace()
                else
                    it.onError(e)
            }
        }

    }

    override fun observeSelectPlayer(position: Int): Observable<MutableList<PlayerChooseInfo>> {
        return createObservableOnSubscribe<MutableList<PlayerChooseInfo>> {
            try {
                for (i in players.indices) {
                    val player = players[i]
                    // A position outside the list saves nothing and leaves every entry deselected.
                    if (i == position) {
                        prefs.put("pref.player", i)
                    }
                    player.isSelected = i == position
                }
                it.onNext(players)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed)
                    e.printStackTrace()
                else
                    it.onError(e)
            }
        }
    }

    override fun observePlayerList(): Observable<MutableList<PlayerChooseInfo>> {

        return createObservableOnSubscribe<MutableList<PlayerChooseInfo>> {
            try {
                // Clearing first keeps repeated subscriptions from adding duplicate entries.
                players.clear()
                val index = prefs.get("pref.player", 3) as Int
                val list = mContext.resources.getStringArray(R.array.pref_entries_player)
                // Starting at -1 makes the first increment produce index 0, so a stored 3 marks
                // the fourth entry.
                var position = -1
                for (l in list) {
                    position++
                    players.add(PlayerChooseInfo(position, l, position == index))
                }
                it.onNext(players)
                it.onComplete()
            } catch (e: Exception) {
                if (it.isDisposed)
                    e.printStackTrace()
                else
                    it.onError(e)
            }
        }
    }
}
