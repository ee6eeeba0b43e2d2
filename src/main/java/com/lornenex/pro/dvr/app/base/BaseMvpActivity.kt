/*
 * Base activity for MVP screens that react to device messages, with the same plumbing as the
 * fragment base. It observes the device message LiveData from onStart to onStop through an
 * observer that calls back into itself. Sensor-count changes and back-home requests go to
 * backHome, which opens the device info screen and finishes. SD card and emergency recording
 * events show toasts, while loading and error callbacks do nothing here.
 */
package com.lornenex.pro.dvr.app.base

import android.content.Intent
import android.util.Log
import com.lornenex.app.lib.device.config.DeviceConstants
import com.lornenex.app.lib.device.factory.DeviceMsgManagerFactory
import com.lornenex.app.lib.device.module.CommonInfo
import com.lornenex.pro.dvr.app.R
import com.lordenor.lib.mvp.MvpActivity
import com.lordenor.lib.mvp.MvpPresenter
import com.lordenor.lib.mvp.MvpView
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.LogManager
import com.lordenor.lib.utils.ToastUtil

abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>(), DeviceCallback {

    /**
     * Lazy, so the instance that observe registers is the one removeObserver removes.
     */
    private val mMsgObserver by lazy { ObserverFactory.create(this) }

    private fun registerMsgObserver() {
        DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData.observe(this, mMsgObserver)
    }

    private fun unregisterMsgObserver() {
        DeviceMsgManagerFactory.getManager().msgViewModel.dataLiveData.removeObserver(mMsgObserver)
    }

    override fun onInfoReceived(result: CommonInfo) {
    }

    override fun onConnectionChanged(connected: Boolean) {

    }

    override fun showLoading(type: Int, linkedStateChanged: Boolean, msgRes: Int) {

    }

    override fun hideLoading(type: Int, linkedStateChanged: Boolean) {

    }

    override fun showError(type: Int, msg: String?, error: Throwable?) {
    }

    override fun onSensorNumChanged() {
        // A sensor count change always leaves the screen, with a message for that case instead of
        // the lost-connection one.
        backHome(getString(R.string.toast_sensor_num_changed))
    }

    override fun onEmergencyRecChanged(start: Boolean, result: Boolean) {
        // Only successful results show a toast: start=true means started, start=false means
        // stopped. Failed results show nothing.
        if (start && result) {
            ToastUtil.showToast(R.string.toast_emergency_rec_started)
        } else if (!start && result) {
            ToastUtil.showToast(R.string.toast_emergency_rec_stopped)
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop, so callbacks arrive only while the activity is
        // started.
        registerMsgObserver()
    }

    override fun onStop() {
        super.onStop()
        unregisterMsgObserver()
    }

    override fun onSdStateChanged(state: String) {
        // Only the four SD states below show a toast; any other state is ignored.
        when (state) {
            DeviceConstants.WIFI_RET_CARD_REMOVE -> {
                ToastUtil.showToast(R.string.sd_remove)
            }
            DeviceConstants.WIFI_RET_CARD_INSERT -> {
                ToastUtil.showToast(R.string.sd_insert)
            }
            DeviceConstants.WIFI_RET_SDCARD_FULL -> {
                ToastUtil.showToast(R.string.sd_storage_full)
            }
            DeviceConstants.WIFI_RET_SDCARD_WR_ERROR -> {
                ToastUtil.showToast(R.string.sd_write_error)
            }
        }
    }

    override fun onBackHomeRequested() {
        backHome()
    }

    /**
     * 返回首页
     */
    open fun backHome(msg: String = "") {
        // Removes the observer before navigating, so no more device callbacks reach this activity.
        unregisterMsgObserver()
        if ("javaClass" == javaClass.name) {
            return
        }
        // An empty msg, the default, falls back to the lost-connection string.
        val alertMsg = if (msg.isEmpty()) {
            resources.getString(R.string.alert_dvr_lose_connection)
        } else msg

        LogManager.getInstance(BaseUtils.getContext()).logCrash("", null)
        ToastUtil.showToastText(alertMsg)

        val intent = Intent()
        intent.action = "${BaseUtils.getContext().packageName}.DeviceInfoAct"
        // Reuses an existing device info screen and removes the activities above it in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("EXIT", true)
        startActivity(intent)
        // Finishes this activity after starting the device info screen.
        finish()

        Log.e(TAG, "backHome: " + javaClass.name)
    }

    companion object {
        const val TAG = "BaseMvpActivity"
    }

}
