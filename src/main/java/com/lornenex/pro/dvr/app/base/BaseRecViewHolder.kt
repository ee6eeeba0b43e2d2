/*
 * Base ViewHolder whose subclasses fill their item view from one element through bind.
 */
package com.lornenex.pro.dvr.app.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 基础RecyclerView ViewHolder
 */
abstract class BaseRecViewHolder<T : Any?>(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)

}
