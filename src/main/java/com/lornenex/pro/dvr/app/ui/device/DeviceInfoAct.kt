/*
 * Hosts DeviceInfoFrag and handles over-the-air update prompts. On creation it broadcasts an OTA
 * check request to its own package and registers a receiver for the version reply. When a reply
 * arrives, it opens the update dialog, and accepting the dialog starts OTAUpdateAct. A double back
 * press sends the user to the home screen and ends the app's process.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseKeepAliveActivity
import com.lornenex.pro.dvr.app.ui.dialog.OTAUpdateDialogFrag
import com.lordenor.lib.utils.ToastUtil
import com.lordenor.lib.utils.UmengHelper
import app.res.R2.StringRes2

class DeviceInfoAct : BaseKeepAliveActivity() {
    override fun shouldKeepAlive(): Boolean = false
    private val exitIntervalMillis = 2000L
    private var lastBackPressTime = 0L
    private lateinit var mVersionReceiver: VersionReceiver

    /**
     * Opens the launcher in a new task, ends the Umeng process, and then kills this process, so no
     * further lifecycle code runs.
     */
    private fun exitToHome() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        UmengHelper.killUmengProcess(this)
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    // A second back press within the interval leaves the app
    override fun onBackPressedSupport() {
        // Because lastBackPressTime starts at 0, the first press always shows the toast. For
        // example, presses at t=10000 and t=11500 differ by 1500 < 2000, so the second press
        // exits. A second press at t=12500 would only reset the timer.
        if (System.currentTimeMillis() - lastBackPressTime < exitIntervalMillis) {
            exitToHome()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            ToastUtil.showToast(StringRes2.toast_exit_warn)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_content)
        // When the activity is recreated, the restored fragment is reused instead of adding a
        // second copy.
        if (findFragment(DeviceInfoFrag::class.java) == null) {
            loadRootFragment(R.id.fl_content, DeviceInfoFrag())
        }
        // setPackage keeps the check request inside this app. On API 33 and above, the receiver is
        // registered as not exported, so only broadcasts from this app reach it.
        sendBroadcast(Intent("$packageName.OTACheck").setPackage(packageName))
        mVersionReceiver = VersionReceiver()
        val filter = IntentFilter("com.lornenex.pro.dvr.app.ota.version")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mVersionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mVersionReceiver, filter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skips unregistering when onCreate never reached the receiver assignment.
        if (::mVersionReceiver.isInitialized) {
            unregisterReceiver(mVersionReceiver)
        }
    }


    inner class VersionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing "is_force" extra reads as 0.
            val isForce = intent.getIntExtra("is_force", 0)
            dispatchShowUpdate(isForce)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent == null) return
        val target = intent.getIntExtra(TARGET_FRAGMENT_KEY, -1)
        if (target == TARGET_FRAGMENT_OTA) {
            Log.d("DeviceInfoAct", "onCreate: ******************")
        }
    }

    private fun dispatchShowUpdate(isForce: Int) {
        showOtaDialog(isForce)
    }

    private fun showOtaDialog(isForce: Int) {
        val dialog = OTAUpdateDialogFrag.newInstance(
            isForce
        )
        dialog.updateListener = object : OTAUpdateDialogFrag.UpdateListener {
            override fun onUpdate() {
                val intent = Intent(this@DeviceInfoAct, OTAUpdateAct::class.java)
                startActivity(intent)
            }
        }
        // The dialog class name serves as the fragment tag.
        dialog.show(supportFragmentManager, OTAUpdateDialogFrag::class.java.name)
    }

    override fun getKeepAliveFlag(): Int = 3
    companion object {
        const val TARGET_FRAGMENT_KEY = "target_fragment"
        const val TARGET_FRAGMENT_OTA = 7
    }
}
