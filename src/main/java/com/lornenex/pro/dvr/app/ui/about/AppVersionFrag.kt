package com.lornenex.pro.dvr.app.ui.about

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseFragment
import com.lornenex.pro.dvr.app.ui.web.WebContentAct
import java.util.regex.Pattern

class AppVersionFrag : BaseFragment() {

    private lateinit var appVersionText: TextView
    private lateinit var privacyText: TextView
    private lateinit var copyrightText: TextView
    private lateinit var beianText: TextView

    override fun getLayoutId(): Int {
        return R.layout.frag_app_version
    }

    @SuppressLint("StringFormatInvalid")
    override fun initToolbar() {
        super.initToolbar()
        appVersionText = findViewById(R.id.app_version_name)
        privacyText = findViewById(R.id.tv_use_privacy)
        copyrightText = findViewById(R.id.tv_copyright)
        beianText = findViewById(R.id.tv_beian_info)
        if (isAdded) {
            val copyright = String.format(
                resources.getString(R.string.txt_copyright),
                "2012",
                resources.getString(R.string.app_name)
            )
            copyrightText.text = copyright
        }
        // Falls back to "1.0" when _mActivity is null or the package has no version name, since
        // either makes the let chain yield null.
        val versionName = _mActivity?.let { it.packageManager.getPackageInfo(it.packageName, 0).versionName } ?: "1.0"
        appVersionText.text = getText(R.string.me_app_version_name).toString() + " : " + versionName

        if(_mActivity?.packageName == "com.lornenex.dvr.carnected"){
            privacyText.visibility = View.GONE
            copyrightText.visibility = View.GONE
        }

        // When the literal channel name contains "google", both the record line and the privacy
        // link are hidden and no span is built.
        if ("vcam_google".contains("google")
        ) {
            beianText.visibility = View.GONE
            //隐藏隐私链接
            privacyText.visibility = View.GONE

        } else {
            beianText.visibility = View.VISIBLE
            val spanBuilder = SpannableStringBuilder()
            // The span is built over the text already set in the layout, so the link position
            // depends on that string resource.
            val string: String = privacyText.text.toString()
            spanBuilder.append(string)

            //隐私政策
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    openServiceAgreementPage()
                }

                override fun updateDrawState(ds: TextPaint) {
                    // 设置文字的颜色
                    ds.color = ds.linkColor
                    // 去掉下划线
                    ds.isUnderlineText = false
                }
            }

            // Only the simplified Chinese phrase is matched, and only its first occurrence. If it
            // is absent, the text is shown without a link.
            val pattern = Pattern.compile("隐私政策")
            val matcher = pattern.matcher(string)
            if (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                spanBuilder.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            privacyText.text = spanBuilder
            privacyText.movementMethod = LinkMovementMethod.getInstance()
            privacyText.highlightColor = Color.TRANSPARENT
        }

    }

    /**
     * Opens the same local web_zh.html asset used for the privacy page, but titled as the service
     * agreement.
     */
    private fun openServiceAgreementPage() {
        val intent = Intent(_mActivity,WebContentAct::class.java)
        intent.putExtra("url", "file:///android_asset/web_zh.html")
        intent.putExtra("title", getString(R.string.title_service_agreement))
        startActivity(intent)
    }

}
