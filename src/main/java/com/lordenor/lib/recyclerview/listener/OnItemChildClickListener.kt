package com.lordenor.lib.recyclerview.listener

import android.view.View
import com.lordenor.lib.recyclerview.adapter.BaseRecyclerAdapter

/**
 * Taps on the child views registered with BaseRecyclerAdapter.addChildClickViewIds.
 */
interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseRecyclerAdapter<*, *>, view: View, position: Int)
}
