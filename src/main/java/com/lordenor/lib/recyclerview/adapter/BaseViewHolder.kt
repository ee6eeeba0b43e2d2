package com.lordenor.lib.recyclerview.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Kotlin实现的ViewHolder基类
 * 用于RecyclerView的View持有者
 * @param T 数据模型类型
 * @param itemView 条目根视图
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 绑定数据到视图
     * @param data 要绑定的数据
     */
    abstract fun bind(data: T)
}
