/*
 * Pairs an offset pass with a drawing pass: getItemOffsets reserves room after each item except
 * the last, and onDraw paints the divider into that room. A null drawable gives no offsets and no
 * drawing.
 */
package com.lordenor.lib.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable between items, along orientation, with none after the last item.
 */
class MyDividerItemDecoration(
    context: Context,
    private val orientation: Int,
    private val divider: Drawable?
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider
        if (drawable == null || isLast(view, parent, state)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, drawable.intrinsicHeight)
        } else {
            outRect.set(0, 0, drawable.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent, state)) continue
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding translationY keeps the divider with its item during animations. Example:
                // child bottom 300, translationY 0 and intrinsic height 2 give bounds 300 to 302,
                // exactly the gap getItemOffsets left. The list's left and right padding are
                // respected.
                val top = child.bottom + child.translationY.toInt()
                drawable.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + drawable.intrinsicHeight)
            } else {
                val left = child.right + child.translationX.toInt()
                drawable.setBounds(left, parent.paddingTop, left + drawable.intrinsicWidth, parent.height - parent.paddingBottom)
            }
            drawable.draw(c)
        }
    }

    /**
     * A child whose adapter position is unknown (-1) counts as last only when itemCount is 0.
     */
    private fun isLast(view: View, parent: RecyclerView, state: RecyclerView.State): Boolean =
        parent.getChildAdapterPosition(view) == state.itemCount - 1
}
