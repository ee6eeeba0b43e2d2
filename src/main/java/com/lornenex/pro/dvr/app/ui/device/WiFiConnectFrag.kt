/*
 * Shows a centered dialog with numbered Wi-Fi connection tips and a button that opens the system
 * Wi-Fi settings. The settings screen is started for a result, and when it returns the dialog runs
 * the optional callback and closes itself. onStart sizes the window as a fraction of the screen,
 * and the tips come from a string array read when the adapter is created.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.res.R2
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseSupportDialogFrag
import com.lornenex.pro.dvr.app.base.BaseViewHolder
import com.lornenex.pro.dvr.app.base.Callback

class WiFiConnectFrag : BaseSupportDialogFrag() {

    var helpList : RecyclerView? = null

    var callback : Callback? = null

    /**
     * Only the request code is checked and resultCode is ignored, so returning from the settings
     * screen in any way runs the callback and dismisses the dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WIFI_REQUEST_CODE) {
            callback?.run()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is inflated without a parent, so the root's XML layout params are not applied.
        // The window size set in onStart decides how large the dialog is.
        return inflater.inflate(R.layout.frag_wifi_connect, null)
    }

    override fun onStart() {
        super.onStart()
        val dm = resources.displayMetrics
        // toInt truncates any fraction. For example, a 1080 x 2340 screen gives an 864 x 1404
        // window.
        val width = (dm.widthPixels * 0.8).toInt()
        val height = (dm.heightPixels * 0.6).toInt()

        dialog?.window?.let { window ->
            window.setLayout(width, height)
            // 设置 Dialog 布局的位置
            window.setGravity(Gravity.CENTER)
            window.setWindowAnimations(R.style.DialogEmptyAnimation)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        helpList = view.findViewById<RecyclerView>(R.id.rv_help_list)
        helpList?.adapter = HelpListAdapter()
        helpList?.addItemDecoration(MyItemDivider())

        view.findViewById<View>(R.id.btn_help).setOnClickListener { onHelpClick(it) }
        view.findViewById<View>(R.id.open_wifi_activity).setOnClickListener { openWifiSettings(it) }
    }

    private fun openWifiSettings(it: View) {
        val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivityForResult(intent, WIFI_REQUEST_CODE)
    }

    private fun onHelpClick(it: View) {

    }

    inner class MyItemDivider : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Adds 20 pixels below every item, the last one included. The value is raw pixels, not
            // dp.
            outRect.set(0, 0, 0, 20)
        }
    }

    inner class HelpListAdapter : RecyclerView.Adapter<HelpListAdapter.ItemViewHolder>() {
        /**
         * The tips are read once when the adapter is built, so the item count and texts stay fixed
         * for the adapter's lifetime.
         */
        private val tips = resources.getStringArray(R2.ArrayRes.wifi_connect_tip)

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
            ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_wifi_hint_content, parent, false))

        override fun getItemCount(): Int = tips.size

        inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val tipText: TextView = findView(R.id.tv_hint_content)!! as TextView

            override fun bind(position: Int) {
                // Tips are numbered from 1, so position 0 with tip "X" shows "1. X".
                val text = String.format("%d. %s", position + 1, tips[position])
                tipText.text = text
            }
        }
    }

    companion object {

        /**
         * This is a plain val, not a const. It is the code passed to startActivityForResult and
         * matched again in onActivityResult.
         */
        val WIFI_REQUEST_CODE = 1
    }
}
