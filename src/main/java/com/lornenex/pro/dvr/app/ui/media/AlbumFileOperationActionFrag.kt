/*
 * Shows a bottom-sheet dialog listing two file actions, copy and move, and reports the tapped one
 * to actionListener. The action list is built lazily from string resources, and both the adapter
 * and each view holder read it by position, so the list order decides what each row means. Tapping
 * the parent frame or the cancel button only dismisses the dialog. Tapping a row calls the
 * listener but leaves the dialog open.
 */
package com.lornenex.pro.dvr.app.ui.media

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.widget.MyBottomSheetDialog

class AlbumFileOperationActionFrag : AppCompatDialogFragment() {

    /**
     * The host sets this before rows are tapped; while it is null, row taps do nothing.
     */
    var actionListener: ActionListener? = null

    interface ActionListener {
        fun onActionSelected(item: ActionItem)
    }

    private lateinit var recyclerView: RecyclerView
    private val adapterLazy = lazy {
        ActionListAdapter()
    }

    /**
     * Lazy because resources need an attached fragment; the first access comes from the adapter's
     * getItemCount after the view exists.
     */
    private val actionListLazy = lazy {
        arrayListOf(
            ActionItem(R.id.file_copy, resources.getString(R.string.file_copy)),
            ActionItem(R.id.file_move, resources.getString(R.string.file_Move)),
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(R.id.recycler_action_list)
        val parentView = view.findViewById<FrameLayout>(R.id.fl_parent_view)
        val cancelBtn = view.findViewById<Button>(R.id.btn_cancel)
        recyclerView.adapter = getAdapter()
        val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws NullPointerException if the drawable cannot be resolved.
        divider.setDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.setting_divider)!!)
        recyclerView.addItemDecoration(divider)
        // Clicks on the parent frame dismiss the dialog the same way the cancel button does.
        parentView.setOnClickListener(this::onParentClick)
        cancelBtn.setOnClickListener(this::onCancelClick)
    }

    private fun onParentClick(view: View) {
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view returned by onCreateView becomes the content of this custom bottom-sheet
        // dialog.
        return MyBottomSheetDialog(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // With a non-null container, this two-argument inflate also attaches the layout to it.
        return inflater.inflate(R.layout.frag_album_file_operation, container)
    }

    private fun getActionList(): ArrayList<ActionItem> = actionListLazy.value

    private fun getAdapter(): ActionListAdapter {
        return adapterLazy.value
    }

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var infoText: TextView? = null

        init {
            infoText = itemView.findViewById(R.id.tv_item_info)
            itemView.setOnClickListener(this::onItemClick)
        }

        private fun onItemClick(view: View) {
            actionListener?.apply {
                // The holder's adapter position indexes the same list the adapter bound from, e.g.
                // position 1 yields the move item.
                val item = getActionList()[adapterPosition]
                onActionSelected(item)
            }
        }
    }

    inner class ActionListAdapter : RecyclerView.Adapter<ActionViewHolder>() {

        override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
            try {
                // If this fails, the exception is printed and the row keeps whatever text it had
                // before.
                holder.infoText?.text = getActionList()[position].itemName
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
            val inflate = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_file_operation, parent, false)
            return ActionViewHolder(inflate)
        }

        override fun getItemCount(): Int {
            // The list is fixed, so this is 2.
            return getActionList().size
        }
    }

    /**
     * itemId holds R.id.file_copy or R.id.file_move, so listeners can tell actions apart by id
     * rather than by localized name.
     */
    data class ActionItem(val itemId: Int, val itemName: String)

}
