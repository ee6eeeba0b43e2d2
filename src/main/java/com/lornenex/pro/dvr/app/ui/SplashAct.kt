/*
 * Splash screen that decides where the app goes after launch. On every resume it asks the
 * presenter to refresh. The DeviceView callback onCheckResult then routes the user. Routing either
 * opens DeviceInfoAct at once or, depending on the package name, shows a privacy dialog that
 * cannot be dismissed without a choice. Each route into DeviceInfoAct writes the same "channel"
 * value to the "umeng" prefs and then finishes this activity. In the dialog text, the
 * privacy-policy phrase is a link to openUserProtocol, which picks a local asset page by package
 * name.
 */
package com.lornenex.pro.dvr.app.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMvpActivity
import com.lornenex.pro.dvr.app.ui.device.DeviceInfoAct
import com.lornenex.pro.dvr.app.ui.web.WebContentAct
import com.lordenor.lib.utils.UmengHelper
import device.DevicePresenter
import splash.DeviceView
import app.storage.Prefs
import java.util.regex.Pattern

class SplashAct : BaseMvpActivity<DeviceView, DevicePresenter>(), DeviceView {

    /**
     * The "umeng" prefs are opened on first access, not while the activity is being constructed.
     */
    private val statsHelperLazy = lazy { Prefs(this, "umeng") }
    /**
     * Reading this getter forces the lazy, so the prefs are opened on the first "channel" write
     * rather than at construction.
     */
    val statsHelper: Prefs get() = statsHelperLazy.value
    /**
     * Holds the privacy dialog so both button listeners can dismiss it; it stays null until
     * showPrivacyDialog runs.
     */
    private var dialog: AlertDialog? = null

    override fun createPresenter(): DevicePresenter {
        return DevicePresenter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen, so the routing check can
        // repeat while this activity is alive.
        presenter.refresh()
    }

    override fun onCheckResult(value: Boolean) {
        // When the literal channel name contains "google", the activity goes straight to
        // DeviceInfoAct, and the return keeps the value-based routing below from running as well.
        if ("vcam_google".contains("google")) {
            statsHelper.put("channel", "vcam_google")
            startActivity(
                Intent(
                    this@SplashAct, DeviceInfoAct::class.java
                )
            )
            // Finishing removes the splash from the back stack, so Back from DeviceInfoAct does
            // not land here again.
            finish()
            return
        }
        if (value) {
            statsHelper.put("channel", "vcam_google")
            startActivity(
                Intent(
                    this@SplashAct, DeviceInfoAct::class.java
                )
            )
            finish()
        } else {
            // When the check fails, only this package name skips the dialog; every other package
            // must answer the privacy prompt.
            if (packageName == "com.yqdvr.fc.app") {
                proceedWithoutPrivacy()
            } else {
                showPrivacyDialog()
            }
        }
    }

    fun proceedWithoutPrivacy() {
    }

    private fun showPrivacyDialog() {
        val contentView = layoutInflater.inflate(R.layout.dialog_user_privacy, null)
        val tv = contentView.findViewById<TextView>(R.id.tv_use_content)
        val cancelUse = contentView.findViewById<Button>(R.id.btn_cancel_use)
        val agreement = contentView.findViewById<Button>(R.id.btn_agreement)
        // Declining reports a refused grant, finishes the activity and then kills the app's own
        // process, so nothing of the app keeps running.
        cancelUse.setOnClickListener {
            dialog?.dismiss()
            UmengHelper.reportPolicyGrant(this.applicationContext, false)
            this@SplashAct.finish()
            android.os.Process.killProcess(android.os.Process.myPid())
        }
        agreement.setOnClickListener {
            // Accepting loads the presenter, reports the grant and stores the channel. The dialog
            // is dismissed before the activity finishes so its window is not leaked.
            presenter.load()
            UmengHelper.reportPolicyGrant(this.applicationContext, true)
            statsHelper.put("channel", "vcam_google")
            dialog?.dismiss()
            startActivity(
                Intent(
                    this@SplashAct, DeviceInfoAct::class.java
                )
            )
            finish()
        }
        //隐私政策相关
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                openUserProtocol()
            }

            // Keeps the link colour but drops the underline, so the policy phrase reads as a plain
            // coloured link.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }

        val spanBuilder = SpannableStringBuilder()
        // The first segment gets the app name substituted into the placeholder of txt_first_use_1;
        // the other two segments are appended unchanged.
        val appString = String.format(
            getString(R.string.txt_first_use_1), resources.getString(
                R.string.app_name
            )
        )
        // Both offsets stay 0 if the phrase is not found, and then no span is set.
        var start = 0
        var end = 0
        spanBuilder.append(appString)
        spanBuilder.append(getString(R.string.txt_first_use_2))
        spanBuilder.append(getString(R.string.txt_first_use_3))
        // Matches the policy title in simplified Chinese, traditional Chinese or English, so one
        // pattern covers each translation. find() is called once, so only the first occurrence
        // becomes a link.
        val pattern =
            Pattern.compile("《隐私政策》|《隱私政策》|Privacy Policy")
        val matcher = pattern.matcher(spanBuilder)
        if (matcher.find()) {
            start = matcher.start()
            end = matcher.end()
            spanBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        tv.text = spanBuilder
        // ClickableSpan receives taps only with LinkMovementMethod set; the transparent highlight
        // hides the tap background.
        tv.movementMethod = LinkMovementMethod.getInstance()
        tv.highlightColor = Color.TRANSPARENT
        val builder = AlertDialog.Builder(this)
        builder.setView(contentView)
        // Not cancelable, so Back or an outside tap cannot close the dialog; one of the two
        // buttons must be pressed.
        builder.setCancelable(false)
        dialog = builder.show()
    }

    /**
     * Two package names load the asset named by user_protocol_content; every other package loads
     * web_zh.html. The title is always txt_first_privacy.
     */
    fun openUserProtocol() {
        val intent = Intent(this, WebContentAct::class.java)
        when (packageName) {
            "com.youqin.dvrpv.renshi",
            "com.lornenex.app.dvr.third.audi" -> {
                intent.putExtra(
                    "url", "file:///android_asset/" + resources.getString(
                        R.string.user_protocol_content
                    )
                )
            }
            else -> {
                intent.putExtra("url", "file:///android_asset/web_zh.html")
            }
        }
        intent.putExtra("title", getString(R.string.txt_first_privacy))
        startActivity(intent)
    }

}
