/*
 * Base adapter that owns its items in the mutable data list and pairs each list change with the
 * matching RecyclerView notify call, keeping displayed positions in step with the list. Subclasses
 * create and bind their own holders. Clicks reach the listeners only through holders passed to
 * bindClickListeners, which wires the whole item and each child ID registered with
 * addChildClickViewIds. The position is resolved when the click happens.
 */
package com.lordenor.lib.recyclerview.adapter

import android.util.Log
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.IntRange
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView
import com.lordenor.lib.recyclerview.listener.OnItemChildClickListener
import com.lordenor.lib.recyclerview.listener.OnItemClickListener

/**
 * Kotlin实现的RecyclerView适配器基类
 * 提供数据管理、点击事件处理等核心功能
 * @param T 数据模型类型
 * @param VH ViewHolder类型
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    /** 数据集合 */
    var data: MutableList<T> = mutableListOf()

    /** 条目点击监听器 */
    var itemClickListener: OnItemClickListener? = null

    /** 条目子View点击监听器 */
    var itemChildClickListener: OnItemChildClickListener? = null

    /** 子View点击事件ID集合 */
    val childClickViewIds = LinkedHashSet<Int>()

    /**
     * 添加需要监听点击的子View ID
     * @param ids 可变参数，子View的ID
     */
    fun addChildClickViewIds(@IdRes vararg ids: Int) {
        // The set keeps insertion order and ignores repeated IDs.
        ids.forEach { id ->
            childClickViewIds.add(id)
        }
    }

    /**
     * 在指定位置插入数据
     * @param position 插入位置
     * @param data 要插入的数据
     */
    open fun insertData(@IntRange(from = 0) position: Int, data: T) {
        // The position must lie between 0 and the current size. List.add throws for anything past
        // the end.
        this.data.add(position, data)
        notifyItemInserted(position)
    }

    /**
     * 在指定位置插入多条数据
     * @param position 插入起始位置
     * @param newData 新数据集合
     */
    open fun insertAllData(@IntRange(from = 0) position: Int, newData: Collection<T>) {
        data.addAll(position, newData)
        notifyItemRangeInserted(position, newData.size)
    }

    /**
     * 添加单个数据到末尾
     * @param data 要添加的数据
     */
    open fun addData(@NonNull data: T) {
        this.data.add(data)
        notifyItemInserted(this.data.size - 1)
    }

    /**
     * 添加多个数据到末尾
     * @param newData 新数据集合
     */
    open fun addAllData(@NonNull newData: Collection<T>) {
        data.addAll(newData)
        // The start index is computed after adding. For example, 3 items plus 2 new gives size 5,
        // so the range starts at 3 with count 2.
        notifyItemRangeInserted(data.size - newData.size, newData.size)
    }

    /**
     * 根据位置获取数据项
     * @param position 数据位置
     * @return 对应位置的数据
     */
    open fun getItem(@IntRange(from = 0) position: Int): T = data[position]

    /**
     * 安全获取数据项
     * @param position 数据位置
     * @return 数据项，位置无效时返回null
     */
    open fun getItemOrNull(@IntRange(from = 0) position: Int): T? = data.getOrNull(position)

    /**
     * 移除指定数据项
     * @param data 要移除的数据
     */
    open fun removeData(data: T) {
        // The match uses equals, and only the first equal item is removed.
        val index = this.data.indexOf(data)
        if (-1 == index) return
        removeDataAt(index)
    }

    /**
     * 移除指定位置的数据项
     * @param position 数据位置
     */
    open fun removeDataAt(@IntRange(from = 0) position: Int) {
        // A position at or past the end is ignored.
        if (position >= data.size) return
        data.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds every item after the removed one so position-dependent content refreshes. For
        // example, removing index 2 from 6 items leaves 5 and rebinds positions 2 to 4 (count 3).
        notifyItemRangeChanged(position, data.size - position)
    }

    /**
     * 替换指定位置的数据项
     * @param position 数据位置
     * @param data 新数据
     */
    open fun replaceDataAt(@IntRange(from = 0) position: Int, data: T) {
        if (position >= this.data.size) return
        this.data[position] = data
        // The non-empty payload lets onBindViewHolder do a partial update. It also lets the
        // default item animator reuse the same holder instead of cross-fading.
        notifyItemChanged(position, "no anim")
    }

    /**
     * 替换指定数据项
     * @param newData 新数据
     */
    open fun updateData(newData: T) {
        // The lookup uses equals, so newData must compare equal to the item it replaces. The first
        // match is the one updated.
        val index = data.indexOf(newData)
        if (-1 == index) {
            Log.e("TAG", "removeData: 未找到下标$newData")
            return
        }
        replaceDataAt(index, newData)
    }

    /**
     * 替换整个数据集合
     * @param newData 新数据集合
     */
    open fun setNewData(newData: Collection<T>?) {
        this.data.apply {
            // When the caller passes the adapter's own list, clearing it first would also empty
            // the source, so the items are copied to a temporary list before clearing.
            if (this === newData) {
                if (newData.isNullOrEmpty()) {
                    clear()
                } else {
                    val temp = ArrayList(newData)
                    clear()
                    addAll(temp)
                }
            } else {
                clear()
                if (!newData.isNullOrEmpty()) {
                    addAll(newData)
                }
            }
        }
        // Refreshes everything, so no item animations run.
        notifyDataSetChanged()
    }

    /**
     * 获取数据项数量
     * @return 数据项数量
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * 绑定点击事件监听器
     * @param viewHolder ViewHolder实例
     * @param viewType 视图类型
     */
    open fun bindClickListeners(viewHolder: VH, viewType: Int) {
        // 设置条目点击监听
        if (null != itemClickListener) {
            // The listener is checked when the holder is wired, so a listener assigned later only
            // affects holders wired after that. The adapter position is read at click time so it
            // reflects later inserts and removals. NO_POSITION, seen while an update is pending or
            // the item is being removed, is ignored.
            viewHolder.itemView.setOnClickListener {
                val position = viewHolder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                onItemClick(it, position)
            }
        }

        // 设置子View点击监听
        if (null != itemChildClickListener) {
            val iterator = childClickViewIds.iterator()
            while (iterator.hasNext()) {
                val childViewId = iterator.next()
                // Registered IDs missing from this layout are skipped. Found views are forced
                // clickable so they receive the click.
                val childView = viewHolder.itemView.findViewById<View>(childViewId)
                if (null != childView) {
                    if (!childView.isClickable) {
                        childView.isClickable = true
                    }
                    childView.setOnClickListener {
                        val position = viewHolder.bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) {
                            return@setOnClickListener
                        }
                        onItemChildClick(it, position)
                    }
                }
            }
        }
    }

    /**
     * 处理条目子View点击事件
     * @param view 点击的View
     * @param position 数据位置
     */
    open fun onItemChildClick(view: View, position: Int) {
        // This is an open hook, so overrides can intercept the click. Nothing happens if the
        // listener has been cleared.
        itemChildClickListener?.onItemChildClick(this, view, position)
    }

    /**
     * 处理条目点击事件
     * @param view 点击的View
     * @param position 数据位置
     */
    open fun onItemClick(view: View, position: Int) {
        // This is an open hook like onItemChildClick. It does nothing once itemClickListener is
        // null.
        itemClickListener?.onItemClick(this, view, position)
    }
}
