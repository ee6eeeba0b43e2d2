/*
 * Shows a list of SD card options in a bottom-sheet dialog and reports the tapped one to a
 * listener set from outside. The list is passed in through newInstance as a parcelable argument
 * and read back in onCreate. The inner adapter then reads it on each bind and each click, so the
 * list must be in place before the view exists. Tapping cancel or the outer frame dismisses the
 * dialog, while choosing an option only notifies the listener and leaves dismissal to it.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.widget.MyBottomSheetDialog

class DiskFormatDialogFrag : AppCompatDialogFragment() {
    private lateinit var tv_cancel: TextView
    private lateinit var fl_parent_view: FrameLayout
    
    /**
     * Set by the host after construction; unlike the option list, it is not kept in the arguments.
     */
    var listener: OnOptionSelectedListener? = null
    private var optionList: ArrayList<SdCardInfo.ListBean.OptionBean>? = null

    companion object {
        private const val DATA_LIST_KEY = "data_list_"

        @JvmStatic
        fun newInstance(list: ArrayList<SdCardInfo.ListBean.OptionBean>): DiskFormatDialogFrag {
            return DiskFormatDialogFrag().apply {
                // Keeping the list in the arguments lets it survive fragment recreation, which a
                // constructor parameter would not.
                arguments = Bundle().apply { putParcelableArrayList(DATA_LIST_KEY, list) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        optionList = arguments?.getParcelableArrayList(DATA_LIST_KEY)
        // Without an option list there is nothing to show, so the dialog closes at once.
        if (optionList == null) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The dialog window comes from MyBottomSheetDialog rather than from the AppCompat default.
        return MyBottomSheetDialog(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_sd_card_selected, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        tv_cancel = view.findViewById(R.id.tv_cancel)
        fl_parent_view = view.findViewById(R.id.fl_parent_view)
        
        view.findViewById<RecyclerView>(R.id.recycler_format_list).apply {
            adapter = FormatListAdapter()
            addItemDecoration(DividerItemDecoration(this@DiskFormatDialogFrag.context, DividerItemDecoration.VERTICAL).apply {
                // The !! throws if setting_divider cannot be loaded.
                setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.setting_divider)!!)
            })
        }

        tv_cancel.setOnClickListener { dismiss() }
        // The outer frame forwards to the cancel button, so tapping outside the list behaves like
        // cancel.
        fl_parent_view.setOnClickListener { tv_cancel.performClick() }
    }

    interface OnOptionSelectedListener {
        fun onOptionSelected(optionBean: SdCardInfo.ListBean.OptionBean)
    }

    private inner class FormatListAdapter : RecyclerView.Adapter<FormatListAdapter.ItemViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            return ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_file_operation, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            try {
                // A missing list or an out-of-range index is caught and its stack trace printed,
                // which leaves the row's title as it was.
                holder.titleView?.text = optionList!![position].name
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Zero rows when there is no list, so a missing list shows an empty dialog body.
         */
        override fun getItemCount(): Int = optionList?.size ?: 0

        inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var titleView: TextView? = itemView.findViewById(R.id.tv_item_info)

            init {
                itemView.setOnClickListener {
                    // adapterPosition maps the tapped row back to its option; with no listener
                    // set, the tap does nothing.
                    listener?.onOptionSelected(optionList?.get(adapterPosition)!!)
                }
            }
        }
    }
}
