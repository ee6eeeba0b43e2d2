package com.lornenex.pro.dvr.app.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * One-character box: a new character replaces the one already there, so only the last input is
 * kept.
 */
class LimitLastInputEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        if (text != null && text.length > 1 && lengthAfter > 0) {
            setText(text.subSequence(start + lengthAfter - 1, start + lengthAfter))
            setSelection(length())
        }
    }
}
