/*
 * Lists storage cards with each card's name, total size and free size. initToolbar finds the list
 * view and attaches the adapter, and onLazyInitView then asks the presenter to load the cards. The
 * presenter's showSdCards callback hands the list to the adapter, whose setter redraws every row.
 * Each row holder reads its entry from the adapter's items when it binds.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lornenex.app.lib.device.module.SdCardInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.base.BaseViewHolder
import android.text.format.Formatter
import app.wifisetup.SdCardView
import app.wifisetup.SdCardPresenter

class DiskInfoFrag : BaseMVPFragment<SdCardView, SdCardPresenter>(), SdCardView {
    private lateinit var recyclerView: RecyclerView
    var adapter: DiskInfoListAdapter? = null
    override fun initToolbar() {
        super.initToolbar()
        recyclerView = findViewById(R.id.rv_sd_info_list) as RecyclerView
        adapter = DiskInfoListAdapter()
        recyclerView.adapter = adapter
    }

    override fun showSdCards(list: List<SdCardInfo.ListBean.OptionBean>) {
        // The safe call skips the update if it arrives before initToolbar has created the adapter,
        // so that list is not shown.
        adapter?.items = list
    }

    override fun createPresenter(): SdCardPresenter {
        return SdCardPresenter(_mActivity)
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        presenter.loadSdCards()
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_sd_size_info
    }

    inner class DiskInfoListAdapter :
        RecyclerView.Adapter<DiskInfoListAdapter.DiskInfoViewHolder>() {
        var items: List<SdCardInfo.ListBean.OptionBean>? = null
            set(value) {
                field = value
                // The whole list is rebound on any assignment. Assigning null empties the view
                // because getItemCount then returns 0.
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiskInfoViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_sd_info, parent, false)
            return DiskInfoViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Null items count as an empty list.
            return items?.size ?: 0
        }

        override fun onBindViewHolder(holder: DiskInfoViewHolder, position: Int) {
            holder.bind(position)
        }

        inner class DiskInfoViewHolder(itemView: View) : BaseViewHolder(itemView) {
            /**
             * findView results are forced non-null, so an item layout without these ids throws
             * when the holder is created.
             */
            var titleView: TextView = findView(R.id.tv_sd_title)!! as TextView
            var totalSizeView: TextView = findView(R.id.tv_total_size)!! as TextView
            var freeSizeView: TextView = findView(R.id.tv_free_size)!! as TextView

            override fun bind(position: Int) {
                try {
                    // If binding fails, for example because items is null, the error is printed
                    // and the row keeps the text it showed before.
                    val item = items!![position]
                    titleView.text = item.name
                    // The byte counts are turned into short, readable sizes with units for the
                    // view's context.
                    totalSizeView.text = Formatter.formatFileSize(itemView.context, item.totalSize)
                    freeSizeView.text = Formatter.formatFileSize(itemView.context, item.freeSize)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
