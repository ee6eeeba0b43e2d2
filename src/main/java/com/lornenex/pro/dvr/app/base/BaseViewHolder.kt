/*
 * Adds view lookup by id to BaseRecViewHolder. findView and getView make the same call and return
 * null when the id is absent.
 */
package com.lornenex.pro.dvr.app.base

import android.view.View
import androidx.annotation.IdRes

/**
 * ViewHolder bound by adapter position.
 */
abstract class BaseViewHolder(itemView: View) : BaseRecViewHolder<Int>(itemView) {

    fun findView(@IdRes id: Int): View? = itemView.findViewById(id)

    fun getView(@IdRes id: Int): View? = itemView.findViewById(id)
}
