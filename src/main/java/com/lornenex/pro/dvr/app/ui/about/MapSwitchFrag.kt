/*
 * Lets the user pick which map provider the app uses and stores that choice in the "map_info"
 * preferences under "key_map". During toolbar setup the fragment finds its views, builds a
 * two-style hint text, and checks the radio button that matches the stored value. Only after that
 * does it attach the change listener, which writes the new choice. Choosing Google is refused when
 * Play Services is unavailable, and the radio group then returns to the stored choice.
 */
package com.lornenex.pro.dvr.app.ui.about

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseFragment
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.utils.ToastUtil
import app.storage.Prefs
import app.res.R2
import app.res.R2.StringRes2

class MapSwitchFrag : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.frag_map_switch
    /**
     * Created lazily through the companion factory, so the preferences object is built on first
     * use rather than when the fragment is constructed.
     */
    private val mapPrefs by lazy { createMapPrefs() }
    private lateinit var tv_hit: TextView
    private lateinit var radio_group_map_switch: RadioGroup
    override fun initToolbar() {
        super.initToolbar()
        tv_hit = findViewById(R.id.tv_hit) as TextView
        radio_group_map_switch = findViewById(R.id.radio_group_map_switch) as RadioGroup
        val resources = _mActivity.resources
        val preSize = resources.getDimensionPixelOffset(R.dimen.txt_size_15)
        val sufSize = resources.getDimensionPixelOffset(R.dimen.txt_size_12)
        val note = buildString {
            append(_mActivity.getString(StringRes2.About_map_select_Note))
            append(":")
            append(_mActivity.getString(StringRes2.About_map_select_Note_title))
        }
        val prefixColor = Color.parseColor("#cc0000")
        val bodyColor = Color.BLACK
        val star = ForegroundColorSpan(prefixColor)
        val bodyTxt = ForegroundColorSpan(bodyColor)
        val smallSize = AbsoluteSizeSpan(preSize)
        val bodySize = AbsoluteSizeSpan(sufSize)
        val ssb = SpannableString(note)
        // The first three characters get the prefix color and the size from txt_size_15. Every
        // character from index 3 to the end gets black and the size from txt_size_12.
        ssb.setSpan(star, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(smallSize, 0, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(bodyTxt, 3, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ssb.setSpan(bodySize, 3, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_hit.text = ssb
        // Runs before the listener is attached, so checking the stored button here does not write
        // the value back to preferences.
        restoreSelection()
        radio_group_map_switch.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.switch_google -> {
                    val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        _mActivity.application
                    )
                    if (code == ConnectionResult.SUCCESS) {
                        mapPrefs.put("key_map", 0)
                    } else {
                        ToastUtil.showToastText(
                            _mActivity.resources.getString(R2.StringRes2.device_not_support_google_play)
                        )
                        // Clearing fires the listener with -1, which matches no branch.
                        // restoreSelection then re-checks the stored button, for example Auto when
                        // the stored value is 1.
                        radio_group_map_switch.clearCheck()
                        restoreSelection()
                    }
                }
                R.id.switch_baidu -> mapPrefs.put("key_map", 3)
                R.id.switch_auto -> mapPrefs.put("key_map", 1)
            }
        }
    }

    // Stored map choice: 0 = Google, 1 = automatic, 3 = Baidu
    private fun restoreSelection() {
        // An absent key reads as 1, which selects Auto. A stored value other than 0, 1 or 3 leaves
        // every button unchecked.
        when (mapPrefs.get("key_map", 1) as Int) {
            0 -> radio_group_map_switch.check(R.id.switch_google)
            1 -> radio_group_map_switch.check(R.id.switch_auto)
            3 -> radio_group_map_switch.check(R.id.switch_baidu)
        }
    }

    companion object {
        private fun createMapPrefs(): Prefs = Prefs(BaseUtils.getContext(), "map_info")
    }
}
