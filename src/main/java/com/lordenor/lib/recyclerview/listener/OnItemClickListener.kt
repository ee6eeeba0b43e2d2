/*
 * Implemented by callers to receive the adapter, the tapped view and its position.
 */
package com.lordenor.lib.recyclerview.listener

import android.view.View
import com.lordenor.lib.recyclerview.adapter.BaseRecyclerAdapter

/**
 * Item taps of a BaseRecyclerAdapter.
 */
interface OnItemClickListener {
    fun onItemClick(adapter: BaseRecyclerAdapter<*, *>, view: View, position: Int)
}
