/*
 * Fragment that lists choices, each with a selection mark, and hands their loading to
 * FolderListPresenter. initToolbar must run first: it creates the RecyclerView and the adapter.
 * onLazyInitView then asks the presenter for the whole list. Results come back through the
 * ThumbnailView callbacks, showThumbnails replacing the list and showThumbnailAt updating one row.
 * Tapping a row sends only its position to requestFoldersByType.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.callback.OnItemActionListener
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.base.BaseViewHolder
import app.player.model.PlayerChooseInfo
import app.device.media.FolderListPresenter
import app.device.media.ThumbnailView

class PlayerCoreSettingFrag : BaseMVPFragment<ThumbnailView, FolderListPresenter>(),
    ThumbnailView {

    /**
     * Built on first use, and only the position is passed on; the tapped entity and view are
     * ignored.
     */
    private val itemClickListener by lazy {
        object : OnItemActionListener<PlayerChooseInfo> {
            override fun onItemAction(entity: PlayerChooseInfo, position: Int, view: View) {
                presenter.requestFoldersByType(position)
            }
        }
    }

    private lateinit var recycler_player_core_list: RecyclerView

    /**
     * Nullable, so ThumbnailView callbacks arriving before initToolbar are dropped by the ?. calls
     * below.
     */
    private var adapter: PlayerChooseListAdapter? = null

    override fun initToolbar() {
        super.initToolbar()
        recycler_player_core_list = findViewById(R.id.recycler_player_core_list) as RecyclerView

        adapter = PlayerChooseListAdapter()

        val decoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The !! throws if the divider drawable cannot be loaded.
        decoration.setDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.setting_divider
            )!!
        )
        // Declares that item changes never resize the RecyclerView itself, which lets it skip
        // relayout of its own bounds.
        recycler_player_core_list.setHasFixedSize(true)
        recycler_player_core_list.adapter = adapter
        recycler_player_core_list.addItemDecoration(decoration)
    }

    override fun createPresenter(): FolderListPresenter {
        return FolderListPresenter(requireContext())
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_player_core
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The first fetch waits for lazy initialisation, after initToolbar has created the adapter
        // that receives the results.
        presenter.requestFolders()
    }

    override fun showThumbnailAt(position: Int, data: PlayerChooseInfo) {
        adapter?.updateItem(position, data)
    }

    override fun showThumbnails(list: List<PlayerChooseInfo>) {
        adapter?.replaceItems(list)
    }

    inner class PlayerChooseListAdapter : RecyclerView.Adapter<PlayerChooseListAdapter.ItemViewHolder>() {

        private val items: MutableList<PlayerChooseInfo> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val v = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_player_core, parent, false)
            return ItemViewHolder(v)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(position)
        }

        fun updateItem(position: Int, data: PlayerChooseInfo) {
            // Positions at or past the end are ignored, so an update for a row the current list
            // lacks does nothing.
            if (position >= items.size) return
            items[position] = data
            notifyItemChanged(position)
        }

        fun replaceItems(list: List<PlayerChooseInfo>) {
            // Clears and refills in place; when given its own list it copies first, since clearing
            // would otherwise empty the source.
            if (list !== items) {
                items.clear()
                if (list.isNotEmpty()) {
                    items.addAll(list)
                }
            } else if (list.isNotEmpty()) {
                val beanArrayList: MutableList<PlayerChooseInfo> = ArrayList(list)
                items.clear()
                items.addAll(beanArrayList)
            } else {
                items.clear()
            }
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
            val nameView: TextView = itemView.findViewById(R.id.tv_item_name)
            val selectedIcon: AppCompatImageView = itemView.findViewById(R.id.iv_is_selected)

            init {
                itemView.setOnClickListener {
                    val pos = adapterPosition
                    // NO_POSITION means the row is leaving the adapter, and items[pos] would
                    // throw.
                    if (pos != RecyclerView.NO_POSITION) itemClickListener.onItemAction(items[pos], pos, it)
                }
            }

            override fun bind(position: Int) {
                val info = items[position]
                nameView.text = info.itemName
                // INVISIBLE instead of GONE keeps the icon's space, so names line up whether or
                // not a row is selected.
                selectedIcon.visibility = if (info.isSelected) View.VISIBLE else View.INVISIBLE
            }
        }
    }
}
