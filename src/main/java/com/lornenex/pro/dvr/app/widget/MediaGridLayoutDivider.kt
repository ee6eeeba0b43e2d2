package com.lornenex.pro.dvr.app.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the cells of a media grid; rows that span the whole width (group headers, the
 * empty view) get none.
 */
class MediaGridLayoutDivider(context: Context) : RecyclerView.ItemDecoration() {

    private val space = (2 * context.resources.displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager as? GridLayoutManager ?: return
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val spanCount = layoutManager.spanCount
        if (params.spanSize >= spanCount) return
        // Each cell gives up an equal share of the gaps, so all cells keep the same width.
        val column = params.spanIndex
        outRect.left = space * column / spanCount
        outRect.right = space - space * (column + 1) / spanCount
        outRect.bottom = space
    }
}
