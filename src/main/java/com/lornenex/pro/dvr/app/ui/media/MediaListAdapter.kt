/*
 * A RecyclerView adapter that shows DeviceFileInfo media entries mixed with group header rows and
 * a placeholder row for an empty list. Each item's viewType picks its row: 1 is a header, 3 is the
 * empty row, and anything else is a media tile. Callers fill the shared items list through setData
 * or addData and change it through the remove and update methods, each of which notifies the range
 * it touched. When setData, removeAt or a full removeList leaves the list empty, a viewType 3 item
 * is added so the empty row shows. Tiles load images with Glide requests built once from the
 * fragment, and clicks on viewType 2 tiles go to listener.
 */
package com.lornenex.pro.dvr.app.ui.media

import app.callback.OnItemActionListener

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseViewHolder
import com.lordenor.lib.mvp.MvpConfig
import com.lordenor.lib.widget.PinnedHeaderAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.util.concurrent.locks.ReentrantLock

import com.bumptech.glide.Glide
import com.lornenex.pro.dvr.app.ui.file.adapter.ItemEnterAnimation

/**
 * isRemote picks thumbnailPath or localPath for tiles and controls the download icon; mediaType 3
 * picks the photo wording for the empty row, and any other value picks the movie wording.
 */
class MediaListAdapter(private val isRemote: Boolean, val mediaType: Int, val frag: MediaListFrag) : PinnedHeaderAdapter<BaseViewHolder>() {
    private var busy = false
    /**
     * fitRequest draws the small tag icons; centerRequest crops thumbnails and empty-row images,
     * and shows the same placeholder shape while loading and on error.
     */
    private val fitRequest = Glide.with(frag).asDrawable().fitCenter()

    private val centerRequest = Glide.with(frag).asDrawable()
        .placeholder(R.drawable.shape_place_holder)
        .error(R.drawable.shape_place_holder)
        .centerCrop()

    /**
     * Rows read this list by adapter position, so every change to it must be followed by the
     * matching notify call.
     */
    val items = mutableListOf<DeviceFileInfo>()
    var listener: OnItemActionListener<DeviceFileInfo>? = null
    /**
     * This is the highest layout position that has played the entry animation. Starting at -1 lets
     * row 0 animate.
     */
    private var lastAnimatedPosition = -1

    private val lock = ReentrantLock()

    fun animateEnter(holder: RecyclerView.ViewHolder) {
        // Only rows beyond the last animated one animate. For example, once rows 0 to 7 have
        // played, lastAnimatedPosition is 7, and row 3 coming back on screen does not animate
        // again.
        if (holder.layoutPosition > lastAnimatedPosition) {
            ItemEnterAnimation().animators(holder.itemView).forEach { animator ->
                animator.start()
            }
            lastAnimatedPosition = holder.layoutPosition
        }
    }

    fun addData(newData: List<DeviceFileInfo>) {
        items.addAll(newData)
        // The inserted block starts where the old list ended. For example, adding 4 rows to 6
        // gives a size of 10, so the insert starts at 6 with a count of 4.
        notifyItemRangeInserted(items.size - newData.size, newData.size)
    }

    /**
     * Both branches clear and refill; the adapter's own list is copied before it is cleared. The
     * removal is notified before the insert so the old range is gone before the new one appears.
     */
    fun setData(list: MutableList<DeviceFileInfo>) {
        // != compares list contents, so the else branch also runs for a different list with equal
        // elements. Copying there keeps the rows when list is items itself, which clear would
        // otherwise empty.
        if (list != items) {
            val len = items.size
            items.clear()
            notifyItemRangeRemoved(0, len)
            if (list.isNotEmpty()) {
                items.addAll(list)
            }
        } else {
            val len = items.size
            val copy = list.toMutableList()
            items.clear()
            notifyItemRangeRemoved(0, len)
            if (copy.isNotEmpty()) {
                items.addAll(copy)
            }
        }
        // Empty input leaves a single viewType 3 row, so the empty view is shown.
        if (items.isEmpty()) {
            items.add(DeviceFileInfo().apply {
                viewType = 3
            })
        }
        // The reset lets the new rows play the entry animation again from the top.
        lastAnimatedPosition = -1
        notifyItemRangeInserted(0, items.size)
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            RecyclerView.NO_POSITION -> {
                0
            }

            else -> {
                if (items.size == 0) 0 else items[position].viewType
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // viewType 1 inflates a header and 3 inflates the empty row; every other value, including
        // 2, inflates a media tile.
        return when (viewType) {
            1 -> {
                GroupAlbumViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_media_header, parent, false)
                )
            }

            3 -> {
                EmptyViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_media_local_empty, parent, false)
                )
            }

            else -> {
                AlbumViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_media_view, parent, false)
                )
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Header and empty rows skip the entry animation.
        if (!isHeaderOrEmpty(holder.itemViewType)) {
            animateEnter(holder)
        }
    }

    /**
     * 删除项
     */
    fun removeAt(i: Int) {
        try {
            lock.lock()
            // The lock is already held here, so this early return still reaches the unlock in
            // finally. An index of -1 comes from a failed indexOf.
            if (i == -1) {
                return
            }
            items.removeAt(i)
            notifyItemRemoved(i)
            // Later rows are rebound because bind reads items by position. For example, removing
            // index 2 from 10 rows leaves 9, so positions 2 through 8 (a count of 7) are rebound.
            notifyItemRangeChanged(i, items.size - i)
            if (items.isEmpty()) {
                items.add(DeviceFileInfo().apply {
                    this.viewType = 3
                })
                notifyItemInserted(0)
            }
        } catch (e: Exception) {
            // An exception here, such as a bad index, is logged and not rethrown.
            Log.e("TAG", "removeItem: $i", e)
        } finally {
            lock.unlock()
        }
    }

    fun removeData(data: DeviceFileInfo) {
        val indexOf = items.indexOf(data)
        if (indexOf == -1) {
            Log.e("MediaListAdapter", "removeData: 未找到下标")
            // With one row left and no match, that row is removed; removeAt then adds the empty
            // row in its place.
            if (items.size == 1) {
                removeAt(0)
            } else {
                // 未找到时删除第一个同分组名的项
                try {
                    val itemSize = items.size
                    for (i in 0 until itemSize) {
                        // This compares groupName only, so the first match may be a header or a
                        // tile. The loop stops after one removal.
                        if (items[i].groupName == data.groupName) {
                            removeAt(i)
                            break
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return
        }
        removeAt(indexOf)
    }

    /**
     * 删除列表项
     */
    fun removeList(delList: MutableList<DeviceFileInfo>, albumListFrag: MediaListFrag) {
        // The loading dialog shows before the coroutine starts and is hidden at the end of the
        // batch.
        albumListFrag.showLoading(MvpConfig.LOADING_DIALOG, false, -1)
        // busy stays true for the whole batch; isBusy() reports it to callers. The rows change on
        // the main thread, where RecyclerView reads them.
        GlobalScope.launch(Dispatchers.Main) {
            busy = true
            val itemSize = items.size
            // Only the counts decide this branch. When delList has as many entries as items, the
            // whole list is replaced by the empty row without matching entries.
            if (delList.size == itemSize) {
                items.clear()
                notifyItemRangeRemoved(0, itemSize)
                items.add(DeviceFileInfo().apply {
                    this.viewType = 3
                })
                notifyItemInserted(0)
            } else {
                for (deviceFileInfo in delList) {
                    // The index is looked up again for each entry because every removal shifts the
                    // rows after it.
                    val indexOf = items.indexOf(deviceFileInfo)
                    if (indexOf >= 0) {
                        withContext(Dispatchers.Main) {
                            removeAt(indexOf)
                        }
                    } else {
                        Log.e("MediaListAdapter", "removeList: not found index")
                    }
                }
            }
            // This empties the caller's list, not a copy.
            delList.clear()
            busy = false
            withContext(Dispatchers.Main) {
                // LOADING_DIALOG matches the key passed to showLoading above.
                albumListFrag.hideLoading(MvpConfig.LOADING_DIALOG, true)
            }
        }
    }

    /**
     * A row is replaced only if an equal item is already in the list; otherwise the call just
     * logs.
     */
    fun updateData(data: DeviceFileInfo) {
        val indexOf = items.indexOf(data)
        if (indexOf == -1) {
            Log.e("MediaListAdapter", "removeData: 未找到下标$data")
            return
        }
        items[indexOf] = data
        notifyItemChanged(indexOf)
    }

    fun updateList(list: MutableList<DeviceFileInfo>) {
        try {
            // Items are matched by equals and replaced in place, each replaced row notified;
            // entries with no match are skipped.
            for (index in 0 until list.size) {
                try {
                    val deviceFileInfo = list[index]
                    val indexOf = items.indexOf(deviceFileInfo)
                    if (indexOf != -1) {
                        items[indexOf] = deviceFileInfo
                        notifyItemChanged(indexOf)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun isPinnedPosition(position: Int): Boolean {
        // Header rows (viewType 1) are the ones PinnedHeaderAdapter keeps pinned.
        return getItemViewType(position) == 1
    }

    fun isHeaderOrEmpty(type: Int): Boolean {
        return type == 1 || type == 3
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.bind(position)
    }

    fun isRemote() = isRemote

    fun isBusy() = busy

    fun getData(): List<DeviceFileInfo> = items

    inner class AlbumViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The !! lookups throw during construction if the tile layout lacks any of these ids.
         */
        private val thumbnail: ImageView = findView(R.id.iv_media_thumbnail)!! as ImageView
        private val checkbox: ImageView = findView(R.id.album_checkbox)!! as ImageView
        private val bottomLayout: FrameLayout = findView(R.id.fl_bottom_)!! as FrameLayout
        private val lengthText: TextView = findView(R.id.album_length)!! as TextView
        private val checkboxCover: FrameLayout = findView(R.id.album_checkbox_cover)!! as FrameLayout
        private val lockIcon = findView(R.id.album_lock)!! as ImageView
        private val downloadIcon = findView(R.id.album_download_status)!! as ImageView
        private val tagIcon = findView(R.id.iv_tag)!! as AppCompatImageView

        init {
            itemView.setOnClickListener {
                // Clicks on a row that has no adapter position, such as one being removed, are
                // ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                val item = items[adapterPosition]
                // Only viewType 2 tiles reach the listener; tiles built for other view types
                // ignore clicks.
                if (item.viewType == 2) {
                    listener?.onItemAction(item, adapterPosition, it)
                }
            }
        }

        override fun bind(i: Int) {
            val info = items[i]
            lockIcon.visibility = if (info.isLocked == 1) View.VISIBLE else View.INVISIBLE
            // The name checks run in order, so the first match wins. For example, a name
            // containing both "crop" and "watermark" gets the crop tag.
            if (info.name.contains("crop")) {
                tagIcon.visibility = View.VISIBLE
                fitRequest.load(R.drawable.tag_crop).into(tagIcon)
            } else if (info.name.contains("watermark")) {
                tagIcon.visibility = View.VISIBLE
                fitRequest.load(R.drawable.tag_watermark).into(tagIcon)
            } else if (info.name.contains("parking")) {
                tagIcon.visibility = View.VISIBLE
                fitRequest.load(R.drawable.ic_parking_tag).into(tagIcon)
            } else {
                tagIcon.visibility = View.INVISIBLE
            }
            // The download icon shows only for remote items whose downloadState is 2.
            downloadIcon.visibility = if (isRemote() && info.downloadState == 2) View.VISIBLE else View.INVISIBLE

            when (info.enableSelector) {
                true -> {
                    checkbox.visibility = View.VISIBLE
                    checkboxCover.visibility = View.VISIBLE
                }

                else -> {
                    checkbox.visibility = View.INVISIBLE
                    // The checkbox stays INVISIBLE while its cover is GONE.
                    checkboxCover.visibility = View.GONE
                }
            }
            checkbox.isSelected = info.isSelected
            if (isRemote()) {
                centerRequest.load(info.thumbnailPath).into(thumbnail)
            } else {
                centerRequest.load(info.localPath).into(thumbnail)
            }
            lengthText.text = info.createTime
        }
    }

    inner class GroupAlbumViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * This lookup is nullable, so a header layout without the title view binds nothing.
         */
        private val titleView: TextView? = findView(R.id.time_title) as TextView?

        override fun bind(i: Int) {
            val info = items[i]
            titleView?.text = info.groupName
        }
    }

    inner class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val emptyImage: ImageView = findView(R.id.iv_empty_img)!! as ImageView
        private val tipView: TextView? = findView(R.id.tv_no_media_tip) as TextView?

        override fun bind(i: Int) {
            // Both the image and the tip are set only when tipView exists.
            tipView?.apply {
                var tip = ""
                when (mediaType) {
                    3 -> {
                        centerRequest.load(R.drawable.icon_no_photo).into(emptyImage)
                        tip = frag.resources.getString(R.string.album_no_photo_hint)
                    }

                    else -> {
                        centerRequest.load(R.drawable.icon_no_movie).into(emptyImage)
                        tip = frag.resources.getString(R.string.album_no_movie_hint)
                    }
                }
                setText(tip)
            }
        }

    }
}
