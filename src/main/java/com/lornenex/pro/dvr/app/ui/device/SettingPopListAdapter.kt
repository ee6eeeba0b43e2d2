/*
 * Shows a list of menu options in a RecyclerView. Each row displays the option id as text, with a
 * check icon visible only for the selected option. Assigning items redraws the whole list, and
 * clicking a row reports the option, its position and the clicked view to the listener.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnItemActionListener
import com.lornenex.app.lib.device.module.WiFiMenuInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseViewHolder

class SettingPopListAdapter : RecyclerView.Adapter<SettingPopListAdapter.SettingViewHolder>() {
    /**
     * Null is allowed and gives an empty list. Every assignment triggers a full refresh, not
     * per-item updates.
     */
    var items: List<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var listener: OnItemActionListener<WiFiMenuInfo.ItemBean.MenuListBean.OptionBean>? = null

    override fun onBindViewHolder(holder: SettingViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder {
        return SettingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pop_item_setting_value, parent, false))
    }

    override fun getItemCount(): Int = items?.size ?: 0

    inner class SettingViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val checkIcon: ImageView = findView(R.id.item_check)!! as ImageView
        val valueText: TextView = findView(R.id.item_value)!! as TextView

        init {
            itemView.setOnClickListener { v: View? ->
                val pos = adapterPosition
                // Ignores clicks that arrive while the row has no adapter position, such as while
                // it is being removed.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                listener?.onItemAction(items!![pos], pos, v!!)
            }
        }

        override fun bind(position: Int) {
            // Any exception during binding is caught and ignored, so the row keeps whatever it
            // showed before.
            try{
                val item = items!![position]
                // INVISIBLE, unlike GONE, keeps the icon's space, so the text stays aligned
                // whether or not a row is selected.
                checkIcon.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE
                valueText.text = item.id
            }catch (e : Exception){
            }
        }
    }
}
