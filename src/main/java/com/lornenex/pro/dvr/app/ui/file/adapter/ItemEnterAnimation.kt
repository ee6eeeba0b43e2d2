package com.lornenex.pro.dvr.app.ui.file.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

interface ItemAnimation {
    fun animators(view: View): Array<Animator>
}

/**
 * Fades a list item in when it is first attached.
 */
class ItemEnterAnimation : ItemAnimation {
    override fun animators(view: View): Array<Animator> {
        return arrayOf(ObjectAnimator.ofFloat(view, "alpha", 0f, 1f))
    }
}
