/*
 * Backs a RecyclerView of files grouped under header rows, where each FileInfo's viewType selects
 * a header (1), a file row (2) or an empty placeholder (3, inserted by this adapter). Selection
 * lives in the FileInfo flags, and file rows are also mirrored into selectedFiles. toggleSelection
 * and setAllSelected keep each header in step with its group through updateGroupSelection. Removal
 * runs through removeDataAt or removeList, which also drop a header left without files and insert
 * a placeholder once the list is empty. Deletions report success through a TrimCallback and, after
 * a 300 ms pause, trigger loadThumbnailCallback.
 */
package com.lornenex.pro.dvr.app.ui.file.adapter

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.media.TrimCallback
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.ItemFileContentBinding
import com.lornenex.pro.dvr.app.databinding.ItemFileEmptyBinding
import com.lornenex.pro.dvr.app.databinding.ItemFileGroupBinding
import com.lordenor.lib.recyclerview.adapter.BaseRecyclerAdapter
import com.lordenor.lib.recyclerview.adapter.BaseViewHolder
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Whole-list refreshes are used after bulk removal and when a header is dropped, which is why this
 * lint check is suppressed.
 */
@SuppressLint("NotifyDataSetChanged")
class FileListAdapter(
    private val loadThumbnailCallback: () -> Unit,
    private val folderInfo: FolderInfo
) : BaseRecyclerAdapter<FileInfo, BaseViewHolder<FileInfo>>() {
    companion object {
        const val TAG = "FileListAdapter"
    }

    /**
     * Guards removeDataAt; it is reentrant because removeDataAt calls itself while holding the
     * lock when one row is left.
     */
    private val lock = ReentrantLock()
    /**
     * Highest layout position that has already played its entry animation; starting at -1 lets
     * position 0 animate.
     */
    private var lastAnimatedPosition = -1

    override fun onBindViewHolder(holder: BaseViewHolder<FileInfo>, position: Int) {
        holder.bind(data[position])
    }

    /**
     * Both branches end in holder.bind with the current item, and the payload contents are not
     * read here.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder<FileInfo>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            holder.bind(data[position])
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<FileInfo> {
        val inflater = LayoutInflater.from(parent.context)
        // 视图类型：1 分组，2 文件，其它为空视图
        return when (viewType) {
            1 -> {
                val binding = ItemFileGroupBinding.inflate(inflater, parent, false)
                val holder = FileGroupViewHolder(binding)
                bindClickListeners(holder, viewType)
                holder
            }

            2 -> {
                val binding = ItemFileContentBinding.inflate(inflater, parent, false)
                val holder = FileContentViewHolder(binding, folderInfo)
                bindClickListeners(holder, viewType)
                holder
            }

            else -> {
                val binding = ItemFileEmptyBinding.inflate(inflater, parent, false)
                FileEmptyViewHolder(binding, folderInfo)
            }
        }
    }

    init {
        // Registers the thumbnail view id with the base adapter's child-click handling.
        addChildClickViewIds(R.id.iv_media_thumbnail)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<FileInfo>) {
        super.onViewAttachedToWindow(holder)
        // Headers and placeholders appear without the entry animation, so only file rows animate.
        if (!isGroupViewType(holder.itemViewType)) {
            playItemAnimation(holder)
        }
    }

    fun playItemAnimation(holder: RecyclerView.ViewHolder) {
        // Rows animate only the first time they reach a new furthest position, so scrolling back
        // up does not replay the animation.
        if (holder.layoutPosition > lastAnimatedPosition) {
            val itemAnimation: ItemAnimation = ItemEnterAnimation()
            itemAnimation.animators(holder.itemView).forEach { it.start() }
            lastAnimatedPosition = holder.layoutPosition
        }
    }

    /**
     * A header is marked selected only when every file row with its groupName is selected. With 3
     * files and 2 selected it becomes false. A group with no file rows gives 0 == 0, so its header
     * becomes true.
     */
    fun updateGroupSelection(info: FileInfo) {
        try {
            // 统计组内所有项
            val groupItems = data.filter {
                it.viewType == 2 && info.groupName == it.groupName
            }
            val totalCount = groupItems.size
            val selectedCount = groupItems.count { it.isSelected }

            // 查找组header并更新其选择状态
            val headerIndex = data.indexOfFirst {
                it.viewType == 1 && it.groupName == info.groupName
            }

            if (headerIndex >= 0) {
                // 直接修改当前 data 集合中的元素
                data[headerIndex].isSelected = (totalCount == selectedCount)

                // 刷新分组header，禁用动画
                notifyItemChanged(headerIndex, "no anim")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun isAllSelected(): Boolean {
        return try {
            // Headers and the placeholder are counted too, and an empty list returns true.
            data.all { it.isSelected }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returned as the live list, so callers share and mutate it. Only file rows (viewType 2) are
     * added to it here.
     */
    private val selectedFiles = mutableListOf<FileInfo>()
    fun getSelectedFiles(): MutableList<FileInfo> {
        return selectedFiles
    }

    /**
     * Counts selected flags on every row, headers included, so it can exceed selectedFiles.size.
     * One fully selected group of 2 files gives 3.
     */
    fun getSelectedCount(): Int {
        return try {
            data.count { it.isSelected }
        } catch (e: Exception) {
            0
        }
    }

    override fun getItemViewType(position: Int): Int {
        // NO_POSITION maps to 0, which onCreateViewHolder treats as the empty view.
        return if (position == RecyclerView.NO_POSITION) {
            0
        } else {
            data[position].viewType
        }
    }

    /**
     * 检查视图类型是否为组类型或空类型
     * @param viewType 视图类型
     * @return true 如果是组类型或空类型，false 否则
     */
    fun isGroupViewType(viewType: Int): Boolean {
        return (viewType == 1) || (viewType == 3)
    }

    /**
     * The row is removed on the calling thread. After 300 ms on IO, the callback always receives
     * true on Main, followed by a thumbnail reload.
     */
    fun deleteFile(data: FileInfo, fileDelCallback: TrimCallback): Job {
        // 安全移除项目
        removeData(data)
        return CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            try {
                delay(300)// 延迟300ms
            } catch (e: Exception) {
            }
            withContext(Dispatchers.Main) {
                fileDelCallback.onFinished(true)
                loadThumbnailCallback.invoke()
            }
        }
    }

    /**
     * 处理单个item的移除操作
     */
    private fun removeItem(position: Int, isNotify: Boolean) {
        // Assumes a file row sits right after its header, so the header is at position - 1 once
        // the file is gone. The notify ranges use size captured before any header removal.
        val removedInfo = data[position]
        // 移除当前选择元素
        data.removeAt(position)
        // 从缓存中删除后需要重新检查该分组下是否有子项，如果已全部删除，将分组一并删除
        val size = data.size
        // A single remaining row is taken to be this file's header. For example, [H, F] with
        // position 1 becomes [H], and then removeAt(0) empties the list.
        if (size == 1) {
            // 剩余分组，也需要删除
            data.removeAt(position - 1)
            if (isNotify) {
                notifyItemRemoved(position)
                notifyItemRangeChanged(position, data.size - position)
            }
            return
        }
        // The list has already shrunk, so the window is checked against the new size. For position
        // 7 and new size 10, start is 2 and end is 9.
        val start = (position - 5).coerceAtLeast(0) // 向前查找最多5个位置
        val end = (position + 3).coerceAtMost(size - 1) // 向后查找最多3个位置
        var itemSize = 0
        for (i in start..end) {
            if (data[i].groupName == removedInfo.groupName) {
                itemSize++
            }
        }
        // A count of 1 means only the header still carries this groupName inside the window, so
        // the header is removed as well.
        when (itemSize) {
            1 -> {
                // 剩余分组，也需要删除
                data.removeAt(position - 1)
                if (isNotify) {
                    notifyDataSetChanged()
                }
            }

            else -> {
                if (isNotify) {
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, size - position)
                }
            }
        }
    }

    /**
     * Lookup is by equality; a missing item gives -1, which removeDataAt logs and ignores.
     */
    override fun removeData(data: FileInfo) {
        val index = this.data.indexOf(data)
        removeDataAt(index)
    }

    @SuppressLint("Range")
    override fun removeDataAt(position: Int) {
        if (position < 0) {
            Log.e(TAG, "removeAt: 未找到下标" + position)
            return
        }
        lock.withLock {
            try {
                // 处理单个item移除
                if (data.size != 2) {
                    removeItem(position, true)
                } else {
                    data.removeAt(position)
                    notifyItemRemoved(position)
                    notifyItemRangeChanged(position, data.size - position)
                }
                // Tracing [H, F] with position 1: one row remains, so removeDataAt(0) re-enters
                // the lock. That call empties the list and inserts the placeholder at 0.
                when (data.size) {
                    0 -> {
                        val empty = FileInfo()
                        empty.viewType = 3
                        data.add(empty)
                        notifyItemInserted(0)
                    }

                    1 -> removeDataAt(0)
                    else -> Log.d(TAG, "removeAt: ${data.count()}")
                }
            } catch (e: Exception) {
                Log.e("TAG", "removeItem: $position", e)
            }
        }
    }

    /**
     * An empty delList returns null and never calls the callback. Otherwise the work runs on Main
     * despite the IO scope.
     */
    fun removeList(
        delList: MutableList<FileInfo>,
        fileDelCallback: TrimCallback,
    ): Job? {
        if (delList.isEmpty()) {
            return null
        }
        // The list is changed on the main thread, where RecyclerView reads it.
        return CoroutineScope(Dispatchers.IO).launch(Dispatchers.Main) {
            val size = data.size
            // 一次性删除所有选中的项目
            if (delList.size == size) {
                data.clear()
                withContext(Dispatchers.Main) {
                    notifyDataSetChanged()
                }
            } else {
                delList.forEach {
                    val index = data.indexOf(it)
                    if (index >= 0) {
                        // Rows are removed without per-item notifications, and one
                        // notifyDataSetChanged follows the loop.
                        removeItem(index, false)
                    } else {
                        // A row that is not equal to the item but shares its name is only logged.
                        for (temp in data) {
                            if (temp.name == it.name) {
                                Log.i(TAG, "removeList: $temp")
                                Log.e(TAG, "removeList: not found index [$it]")
                                break
                            }
                        }
                    }
                }
                if (data.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        notifyDataSetChanged()
                    }
                }
            }
            val itemCount = data.size
            when {
                // An emptied list gets a placeholder. On this path delList is not cleared and
                // thumbnails are not reloaded.
                itemCount == 0 -> {
                    val empty = FileInfo()
                    empty.viewType = 3
                    data.add(empty)
                    withContext(Dispatchers.Main) {
                        notifyDataSetChanged()
                        fileDelCallback.onFinished(true)
                    }
                }

                else -> {
                    // Clears the caller's list before reporting success.
                    delList.clear()
                    delay(300)// 延迟300ms
                    withContext(Dispatchers.Main) {
                        fileDelCallback.onFinished(true)
                        loadThumbnailCallback.invoke()
                    }
                }
            }
        }
    }

    /**
     * The lookup runs on IO, and only replaceDataAt runs on Main.
     */
    override fun updateData(data: FileInfo) {
        // 安全更新数据
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            val index = this@FileListAdapter.data.indexOf(data)
            if (index == -1) {
                Log.e("TAG", "setData: 未找到下标$data")
                return@launch
            }
            // Copies the existing row's selectable and selected flags onto the incoming object, so
            // the replacement keeps its selection state.
            with(this@FileListAdapter.data[index]) {
                data.isEnableSelector = isEnableSelector
                data.isSelected = isSelected
            }
            withContext(Dispatchers.Main) {
                replaceDataAt(index, data)
            }
        }
    }

    /**
     * 重置所有项的选择状态，并设置是否可选择
     */
    fun resetSelection(editMode: Boolean) {
        // All flags are cleared and selectability follows editMode. selectedFiles is emptied only
        // when entering edit mode.
        try {
            if (editMode) {
                getSelectedFiles().clear()
            }
            data.forEach {
                it.isSelected = false
                it.isEnableSelector = editMode
            }
            notifyItemRangeChanged(0, data.size, "no anime")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 切换选择状态，分组项会同步组内所有项
     * @param fileInfo
     */
    fun toggleSelection(fileInfo: FileInfo) {
        // Toggling a header applies its new state to every row with the same groupName, the header
        // included.
        try {
            fileInfo.isSelected = !fileInfo.isSelected // 取反选择状态
            if (fileInfo.viewType == 1) {
                // 标记同组的所有项目
                var index = -1
                var count = 0
                val size = data.size
                for (i in 0 until size) {
                    val temp = data[i]
                    if (fileInfo.groupName == temp.groupName) {
                        // The refresh starts at the first matching row and spans the match count.
                        // A header at 3 with 4 files refreshes 3 through 7, assuming the group is
                        // contiguous.
                        if (index == -1) {
                            index = i
                        }
                        temp.isSelected = (fileInfo.isSelected)
                        count++
                        if (temp.viewType != 1) {
                            if (temp.isSelected) {
                                // The membership check keeps a file from being listed twice when
                                // its header is toggled repeatedly.
                                if (temp !in getSelectedFiles()) getSelectedFiles().add(temp)
                            } else {
                                getSelectedFiles().remove(temp)
                            }
                        }
                    }
                }
                // 刷新选中状态
                notifyItemRangeChanged(index, count, "no anim")
            } else {
                // A non-header row is written back at its index, mirrored into selectedFiles if it
                // is a file, and then its header is recomputed.
                val index = data.indexOf(fileInfo)
                if (index >= 0) {
                    data[index] = fileInfo
                    if (fileInfo.viewType == 2) {
                        if (fileInfo.isSelected) {
                            getSelectedFiles().add(fileInfo)
                        } else {
                            getSelectedFiles().remove(fileInfo)
                        }
                    }
                    notifyItemChanged(index, "no anim")
                    updateGroupSelection(data[index])
                } else {
                    Log.e(TAG, "setGroupSelector: 未找到下标[$fileInfo]")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every row, headers and placeholder included, takes the flag, while only file rows are
     * mirrored into selectedFiles, without duplicates.
     */
    fun setAllSelected(selected: Boolean) {
        try {
            data.forEach {
                it.isSelected = selected
                if (it.viewType == 2) {
                    if (it.isSelected) {
                        if (it !in getSelectedFiles()) getSelectedFiles().add(it)
                    } else {
                        getSelectedFiles().remove(it)
                    }
                }
            }
            notifyItemRangeChanged(0, data.size, "no anime")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
