/*
 * Decides who handles each gesture by toggling the parent's permission to intercept, inside
 * dispatchTouchEvent, before the list itself sees the event.
 */
package com.lornenex.pro.dvr.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Vertical list inside a ViewPager2: vertical drags stay with the list, horizontal ones go to the
 * pager.
 */
class RecyclerViewAtViewPager2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var startX = 0f
    private var startY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // On touch-down the parent is blocked until the drag direction is known.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - startX)
                val dy = abs(ev.y - startY)
                // Ties go to the list. With dx 10 and dy 10 the pager stays blocked; with dx 12
                // and dy 5 it may take the drag.
                parent?.requestDisallowInterceptTouchEvent(dy >= dx)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Releasing the block at the end restores normal interception for the next
                // gesture.
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
