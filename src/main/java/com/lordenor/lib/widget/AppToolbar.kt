/*
 * Adds one AppCompatTextView while the toolbar is being constructed and exposes it as toolbarTitle
 * for callers to set text on.
 */
package com.lordenor.lib.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.TextViewCompat

/**
 * A Toolbar with a centred title view of its own, for titles the code sets at run time.
 */
class AppToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.toolbarStyle
) : Toolbar(context, attrs, defStyleAttr) {

    /**
     * Runs in the property initializer, after Toolbar's constructor. Gravity.CENTER in the Toolbar
     * layout params centres the view in the bar, and single line with end ellipsis cuts a long
     * title to one row.
     */
    val toolbarTitle: TextView? = AppCompatTextView(context).also {
        it.setSingleLine()
        it.ellipsize = TextUtils.TruncateAt.END
        TextViewCompat.setTextAppearance(it, androidx.appcompat.R.style.TextAppearance_Widget_AppCompat_Toolbar_Title)
        addView(it, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }
}
