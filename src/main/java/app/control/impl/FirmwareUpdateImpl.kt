/*
 * Drives the step timeline shown during a firmware update. observeSteps fills a shared list with
 * ten fixed steps and emits it. observeStepUpdate then changes one step of that same list in
 * place, setting its state, failure label and name (and progress for the two transfer steps), and
 * emits its position. observeSteps must run first, since updateStep indexes the list and an empty
 * list makes it fail with an out-of-range error passed to onError. The database session is opened
 * lazily, only when the last step reports success.
 */
package app.control.impl

import app.player.model.TimelineElement
import com.lornenex.pro.dvr.app.R
import com.lornenex.app.lib.device.db.DaoMaster2
import com.lornenex.app.lib.device.db.DaoSession2
import com.lornenex.app.lib.device.db.DatabaseHelper
import com.lornenex.app.lib.device.db.FWVersionInfoDao
import com.lordenor.lib.net.AbNetDelegate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * 固件更新实现
 */
internal class FirmwareUpdateImpl(builder: AbNetDelegate.Builder) : AbNetDelegate(builder),
        FirmwareUpdate {

    /**
     * Opened on first access, which happens only in the success branch of step 9.
     */
    private val mDaoSession: DaoSession2 by lazy { createDaoSession() }
    private val mFWVersionInfoDao: FWVersionInfoDao by lazy { createFwVersionInfoDao() }

    /**
     * Shared by buildSteps and updateStep; updates mutate these same objects, so anyone holding
     * the emitted list sees the changes.
     */
    private val steps = mutableListOf<TimelineElement>()

    private fun createDaoSession(): DaoSession2 {
        return DaoMaster2(DatabaseHelper(mContext, "lornenex.db", null).writableDatabase).newSession()
    }

    private fun createFwVersionInfoDao(): FWVersionInfoDao = mDaoSession.fwVersionInfoDao

    private fun buildSteps(it: ObservableEmitter<List<TimelineElement>>) {
        try {
            // Clearing first keeps a repeated subscription from appending a second set of ten
            // steps.
            steps.clear()
            // Positions 0–9 match the branches in updateStep. viewType 1 marks steps that carry
            // progress: download at 0, upload at 4.
            steps.add(TimelineElement(0, getString(R.string.txt_ota_download), 0, itemProgressVal = 0, viewType = 1))
            steps.add(TimelineElement(1, getString(R.string.txt_ota_file_verify), 0, viewType = 0))
            steps.add(TimelineElement(2, getString(R.string.txt_ota_device_connect), 0, viewType = 0))
            steps.add(TimelineElement(3, getString(R.string.txt_ota_device_verify), 0, viewType = 0))
            steps.add(TimelineElement(4, getString(R.string.txt_ota_upload), 0, itemProgressVal = 0, viewType = 1))
            steps.add(TimelineElement(5, getString(R.string.txt_ota_file_verify), 0, viewType = 0))
            steps.add(TimelineElement(6, getString(R.string.txt_ota_device_restart), 0, viewType = 0))
            steps.add(TimelineElement(7, getString(R.string.txt_ota_device_update_running_0), 0, viewType = 0))
            steps.add(TimelineElement(8, getString(R.string.txt_ota_device_connect), 0, viewType = 0))
            steps.add(TimelineElement(9, getString(R.string.txt_ota_success), 0, viewType = 0))
            it.onNext(steps)
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
                e.printStackTrace()
            } else {
                it.onError(e)
            }
        }
    }

    /**
     * State -1 marks a failure and selects the failure text at every position. Progress is stored
     * only at positions 0 and 4 and is used as text only at 7. Positions outside 0–9 throw at
     * steps[position], and the error is reported through onError.
     */
    private fun updateStep(position: Int, state: Int, progress: Int, it: ObservableEmitter<Int>) {
        try {
            val step = steps[position]
            step.itemState = state
            // A failed step gets the retry label; any other state clears the label to an empty
            // string.
            step.itemFailName = if (state == -1) {
                getString(R.string.txt_ota_retry)
            } else {
                ""
            }
            when (position) {
                0 -> {
                    step.itemProgressVal = progress
                    step.itemName = if (state == -1) {
                        getString(R.string.txt_ota_download_fail)
                    } else {
                        getString(R.string.txt_ota_download)
                    }
                }
                1 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_file_verify_fail)
                } else {
                    getString(R.string.txt_ota_file_verify)
                }
                2 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_device_connect_fail)
                } else {
                    getString(R.string.txt_ota_device_connect)
                }
                3 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_device_verify_fail)
                } else {
                    getString(R.string.txt_ota_device_verify)
                }
                4 -> {
                    step.itemProgressVal = progress
                    step.itemName = if (state == -1) {
                        getString(R.string.txt_ota_upload_faile)
                    } else {
                        getString(R.string.txt_ota_upload)
                    }
                }
                5 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_file_verify_fail)
                } else {
                    getString(R.string.txt_ota_file_verify)
                }
                6 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_device_restart_fail)
                } else {
                    getString(R.string.txt_ota_device_restart)
                }
                // At 7, state 2 shows the plain running text, and other non-failure states format
                // progress into the running text; for example, progress 40 fills its placeholder
                // with 40.
                7 -> step.itemName = when (state) {
                    -1 -> getString(R.string.txt_ota_device_update_running_fail)
                    2 -> getString(R.string.txt_ota_device_update_running_0)
                    else -> String.format(getString(R.string.txt_ota_device_update_running_1), progress)
                }
                8 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_device_connect_fail)
                } else {
                    getString(R.string.txt_ota_device_connect)
                }
                9 -> step.itemName = if (state == -1) {
                    getString(R.string.txt_ota_fail)
                } else {
                    // Detaching cached entities makes the query load rows from the database rather
                    // than reuse cached objects.
                    mFWVersionInfoDao.detachAll()
                    // Takes the single newest record by createTime and appends its firmware
                    // version to the success text.
                    val fwVersionInfo = mFWVersionInfoDao.queryBuilder()
                            .orderDesc(FWVersionInfoDao.Properties.createTime)
                            .limit(1)
                            .unique()
                    getString(R.string.txt_ota_success) + ",当前设备版本:" + fwVersionInfo.fwVersion
                }
            }
            // Emits the updated position once, then completes.
            it.onNext(position)
            it.onComplete()
        } catch (e: Exception) {
            if (it.isDisposed) {
                e.printStackTrace()
            } else {
                it.onError(e)
            }
        }
    }

    /**
     * Resolves text through mContext, so a context must be available whenever steps are built or
     * updated.
     */
    fun getString(resId: Int): String = mContext.getString(resId)

    override fun observeSteps(): Observable<List<TimelineElement>> =
            createObservableOnSubscribe {
                buildSteps(it)
            }

    override fun observeStepUpdate(position: Int, state: Int, progress: Int): Observable<Int> =
            createObservableOnSubscribe {
                updateStep(position, state, progress, it)
            }
}
