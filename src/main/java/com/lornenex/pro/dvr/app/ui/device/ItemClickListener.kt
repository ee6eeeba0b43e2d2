/*
 * Maps a tapped row of the OTA step list, by its position only, to presenter calls that rerun or
 * advance that step; the tapped element is not read. Each tap first unbinds the download service,
 * so a rerun of a download step binds afresh. Positions outside 0 to 9 do nothing beyond that
 * unbind.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.view.View
import app.callback.OnItemActionListener
import app.player.model.TimelineElement

class ItemClickListener(private val fragment: OTAUpdateFrag) :
    OnItemActionListener<TimelineElement> {
    override fun onItemAction(entity: TimelineElement, position: Int, view: View) {
        fragment.unbindDownloadService()
        when (position) {
            0 -> fragment.getPresenter().startOta()
            1 -> {
                // Unlike row 0, row 1 first resets its own step, passing step, state and progress
                // in the same order that the handler uses.
                fragment.getPresenter().sendOtaStatusStep(1, 0, 0)
                fragment.getPresenter().startOta()
            }

            2 -> fragment.getPresenter().loadCachedWifiInfo()
            3 -> {
                fragment.getPresenter().sendOtaStatusStep(3, 0, 0)
                fragment.getPresenter().loadCachedWifiInfo()
            }

            4 -> {
                fragment.getPresenter().sendOtaStatusStep(4, 0, 0)
                fragment.showUpgradeDone()
            }

            5 -> {
                fragment.getPresenter().sendOtaStatusStep(5, 0, 0)
                // Row 5 resets itself, then puts step 4 in state 1 before the upload starts, so
                // the upload's progress shows on step 4.
                fragment.getPresenter().sendOtaStatusStep(4, 1, 0)
                fragment.showUpgradeDone()
            }

            6 -> {
                fragment.getPresenter().sendOtaStatusStep(6, 1, 0)
                fragment.getPresenter().restartDevice()
            }

            7 -> {
                // Rows 7 and 9 reload the whole step list without reporting any status.
                fragment.getPresenter().loadSteps()
            }

            8 -> {
                fragment.getPresenter().sendOtaStatusStep(8, 1, 0)
                fragment.getPresenter().loadLastConnect()
            }

            9 -> {
                fragment.getPresenter().loadSteps()
            }
        }
    }
}
