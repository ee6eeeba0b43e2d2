/*
 * Shows setting rows in one of four layouts, chosen from each item's type: divider, name and value
 * text, switch, or text with an optional arrow. Assigning items triggers a full redraw, and a null
 * list shows no rows. getItemViewType maps the item type to a layout id, and onCreateViewHolder
 * picks the holder from that id. Text, arrow and switch rows send taps to itemClickListener when
 * it is set; dividers ignore taps. TxtIconViewHolder extends TxtViewHolder, adding an arrow shown
 * only for TXT_ARROW items.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnItemActionListener
import com.lornenex.app.lib.device.module.DeviceSettingItemInfo
import com.lornenex.app.lib.device.module.ItemType
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseViewHolder
import java.util.Locale

class SettingListAdapter : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * The setter redraws on every assignment, so a list changed in place needs to be reassigned to
     * refresh.
     */
    var items: List<DeviceSettingItemInfo>? = null
        set(items) {
            field = items
            this.notifyDataSetChanged()
        }
    var itemClickListener: OnItemActionListener<DeviceSettingItemInfo>? = null

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View
        if (viewType == TYPE_DIVIDER) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_setting_divider, parent, false)
            return DividerHolder(view)
        } else if (viewType == TYPE_TXT) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_setting_value, parent, false)
            return TxtViewHolder(view)
        } else if (viewType == TYPE_SWITCH) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_setting_switch, parent, false)
            return SwitchViewHolder(view)
        }
        // Any id other than the three above, TYPE_UNKNOWN included, falls through to the
        // text-with-arrow layout.
        view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_setting_icon, parent, false)
        return TxtIconViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    override fun getItemViewType(position: Int): Int {
        // items!! holds because RecyclerView asks for view types only when getItemCount is above
        // zero, which needs a non-null list. Any type but DIVIDER, TXT or SWITCH, TXT_ARROW
        // included, becomes TYPE_UNKNOWN.
        when (items!![position].type) {
            ItemType.DIVIDER -> return TYPE_DIVIDER
            ItemType.TXT -> return TYPE_TXT
            ItemType.SWITCH -> return TYPE_SWITCH
            else -> return TYPE_UNKNOWN
        }
    }

    internal inner class DividerHolder(itemView: View) : BaseViewHolder(itemView) {
        public override fun bind(position: Int) {
        }
    }

    open inner class TxtIconViewHolder(itemView: View) : TxtViewHolder(itemView) {
        private val arrowIcon: ImageView?

        init {
            // Cast to nullable so a missing arrow is allowed; setVisibility skips null views.
            arrowIcon = getView(R.id.iv_setting_arrow) as ImageView?
        }

        public override fun bind(position: Int) {
            super.bind(position)
            val info = items!![position]
            // GONE, not INVISIBLE, so rows without an arrow give its space back to the text.
            if (info.type == ItemType.TXT_ARROW) {
                setVisibility(arrowIcon, View.VISIBLE)
            } else {
                setVisibility(arrowIcon, View.GONE)
            }
        }
    }

    open inner class TxtViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val nameView: TextView
        private val valueView: TextView

        init {
            nameView = getView(R.id.tv_setting_name)!! as TextView
            valueView = getView(R.id.setting_value)!! as TextView
            // Each guard returns quietly: a list cleared to null, a row being removed
            // (NO_POSITION), or no listener set.
            itemView.setOnClickListener { view ->
                if (items == null) return@setOnClickListener
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val info = items!![adapterPosition] ?: return@setOnClickListener
                if (itemClickListener == null) return@setOnClickListener
                itemClickListener!!.onItemAction(info, adapterPosition, view)
            }
        }

        public override fun bind(position: Int) {
            val item = items!![position]
            nameView.text = item.itemName
            valueView.text = item.itemValue
        }
    }

    open inner class SwitchViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val nameView: TextView
        private val switchIcon: AppCompatImageView

        init {
            nameView = getView(R.id.tv_setting_name)!! as TextView
            switchIcon = getView(R.id.iv_setting_switch)!! as AppCompatImageView
            itemView.setOnClickListener { view ->
                if (items == null) return@setOnClickListener
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val info = items!![adapterPosition] ?: return@setOnClickListener
                if (itemClickListener == null) return@setOnClickListener
                itemClickListener!!.onItemAction(info, adapterPosition, view)
            }
        }

        public override fun bind(position: Int) {
            val item = items!![position]
            nameView.text = item.itemName
            // Only the value "on" in any case turns the switch on: "ON" selects it, while "off" or
            // "1" do not. Locale.ROOT keeps lowercasing the same whatever the device language.
            val isOpen = item.itemValue.lowercase(Locale.ROOT) == "on"
            switchIcon.isSelected = isOpen
        }
    }

    private fun setVisibility(view: View?, visibility: Int) {
        if (view == null) return
        view.visibility = visibility
    }

    /**
     * View type ids returned by getItemViewType; TYPE_UNKNOWN uses the text-with-arrow layout.
     */
    companion object {
        const val TYPE_DIVIDER = 0
        const val TYPE_UNKNOWN = 1
        const val TYPE_TXT = 2
        const val TYPE_SWITCH = 3
    }
}
