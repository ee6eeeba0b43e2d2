/*
 * Drives a custom on-screen keyboard for typing a plate number into a row of single-character
 * boxes, and switches between a Chinese layout and a letter layout. The constructor picks the
 * starting layout and registers this object as the KeyboardView's action listener. Each key press
 * then goes through onKey, which finds the target box in the container, edits its text and may
 * swap layouts. The active layout is mirrored in the shared SettingPlateNumberFrag.focusedIndex, 0
 * for Chinese and 1 for letters, so every layout change writes both values. disableSystemKeyboard
 * is meant to be applied to each box so the system keyboard stays closed.
 */
package keyboard

import android.inputmethodservice.Keyboard
import android.inputmethodservice.KeyboardView
import android.text.InputType
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.ui.device.SettingPlateNumberFrag
import com.lornenex.pro.dvr.app.widget.LimitLastInputEditText
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 车牌号输入键盘监听：在中文键盘与字母键盘之间切换。
 * initialMode 为 0 时进入中文键盘，否则进入字母键盘。
 */
class PlateKeyboardListener(
    activity: FragmentActivity,
    private val keyboardView: KeyboardView,
    private val container: LinearLayoutCompat,
    initialMode: Int
) : KeyboardView.OnKeyboardActionListener {

    /**
     * Invoked at the end of every onKey call, including key presses that changed no text.
     */
    private var textChangeListener: (() -> Unit)? = null
    /**
     * Both layouts are built once and swapped in place, so switching never inflates the XML again.
     */
    private val zhKeyboard = Keyboard(activity, R.xml.keyboard_zh)
    private val enKeyboard = Keyboard(activity, R.xml.keyboard_en_change)

    init {
        val initialKeyboard =
            if (initialMode == 0) {
                SettingPlateNumberFrag.focusedIndex = 0
                zhKeyboard
            } else {
                SettingPlateNumberFrag.focusedIndex = 1
                enKeyboard
            }
        keyboardView.apply {
            this.keyboard = initialKeyboard
            this.isEnabled = true
            // Turns off the enlarged popup that otherwise appears above a held key.
            this.isPreviewEnabled = false
            this.setOnKeyboardActionListener(this@PlateKeyboardListener)
        }
    }

    fun setTextChangeListener(listener: () -> Unit) {
        textChangeListener = listener
    }

    fun switchKeyboard(isZhKeyboard: Boolean) {
        val targetKeyboard: Keyboard
        if (isZhKeyboard) {
            SettingPlateNumberFrag.focusedIndex = 0
            targetKeyboard = zhKeyboard
        } else {
            SettingPlateNumberFrag.focusedIndex = 1
            targetKeyboard = enKeyboard
        }
        keyboardView.keyboard = targetKeyboard
    }

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its space in the layout; show restores it
     * from either state.
     */
    fun hide() {
        keyboardView.apply {
            if (this.visibility == View.VISIBLE)
                this.visibility = View.INVISIBLE
        }
    }

    fun show() {
        keyboardView.apply {
            if (this.visibility == View.INVISIBLE) this.visibility = View.VISIBLE
            else if (this.visibility == View.GONE) this.visibility = View.VISIBLE
        }
    }


    override fun onKey(primaryCode: Int, keyCodes: IntArray?) {
        // 获取当前聚焦的输入框，没有聚焦的输入框时取最后一个
        var currentFocusedEditText: LimitLastInputEditText? = null
        // Boxes are looked up by an id equal to their index, so the container's children must
        // carry ids 0 to childCount-1. If no box has focus, the loop ends on the last box.
        for (i in 0 until container.childCount) {
            val editText = container.findViewById<LimitLastInputEditText>(i)
            currentFocusedEditText = editText
            if (editText.isFocused) {
                break
            }
        }

        val editable = currentFocusedEditText?.text
        // Falls back to cursor position 0 when no box was found.
        var startIndex = currentFocusedEditText?.selectionStart?:0
        when (primaryCode) {
            Keyboard.KEYCODE_DONE -> {
                // Done on the first box resets to the Chinese layout, which is the layout that box
                // starts with.
                if (currentFocusedEditText?.id == 0 && SettingPlateNumberFrag.focusedIndex != 0) {
                    keyboardView.keyboard = zhKeyboard
                    SettingPlateNumberFrag.focusedIndex = 0
                }

            }

            // Removes the character before the cursor and, in box 0, restores the Chinese layout.
            // With nothing to delete, focus moves to the end of the previous box, so repeated
            // deletes walk backward through the boxes.
            Keyboard.KEYCODE_CANCEL -> {
                // 对于删除：
                if (startIndex > 0 && (editable?.length ?: 0) > 0) {
                    // 先执行输入框内的删除
                    editable?.delete(startIndex - 1, startIndex)
                    if (currentFocusedEditText?.id == 0 && SettingPlateNumberFrag.focusedIndex != 0) {
                        keyboardView.keyboard = zhKeyboard
                        SettingPlateNumberFrag.focusedIndex = 0
                    }
                } else if ((currentFocusedEditText?.id ?: -1) > 0) {
                    // 如果当前输入框内没有可删除的字符，并且有上一个输入框，则移动到上一个输入框的末尾
                    val preEditText =
                        container.findViewById<LimitLastInputEditText>(currentFocusedEditText!!.id - 1)
                    preEditText.requestFocus()
                    preEditText.setSelection(preEditText.text?.length ?: 0)
                }
            }

            -2 -> {
                // -2 is Keyboard.KEYCODE_MODE_CHANGE. It switches to letters only when the first
                // box already holds a Chinese character and focus is on another box. Otherwise the
                // key does nothing.
                val et = container.findViewById<LimitLastInputEditText>(0)
                val firstBoxText = et.text.toString()
                // 如果现在第一个位置是中文，直接让软键盘切换到字母键盘
                if (Regex(CHINESE_REGEX).containsMatchIn(firstBoxText)) {
                    if (currentFocusedEditText?.id != 0) {
                        if (SettingPlateNumberFrag.focusedIndex != 1) {
                            SettingPlateNumberFrag.focusedIndex = 1
                            keyboardView.keyboard = enKeyboard
                        }
                    }
                }
            }

            else -> {
                // Replaces the character before the cursor. Example: the box reads "A" with the
                // cursor at 1 and B is pressed; range 0..1 is deleted, the cursor is read again as
                // 0, and the box then reads "B".
                if (currentFocusedEditText?.text.toString().isNotEmpty() && startIndex > 0) {
                    // 删除光标前的最后一个字
                    editable?.delete(startIndex - 1, startIndex)
                    startIndex = currentFocusedEditText?.selectionStart?:0
                }
                // Treats the key's code as a character code.
                editable?.insert(startIndex, primaryCode.toChar().toString())
                // Once the first box holds a Chinese character, the keyboard moves to letters for
                // the boxes that follow.
                if (currentFocusedEditText?.id == 0) {
                    val firstBoxText = currentFocusedEditText.text.toString()
                    // 当输入第一位是中文时，就把键盘切换到字母键盘
                    if (Regex(CHINESE_REGEX).containsMatchIn(firstBoxText)) {
                        if (SettingPlateNumberFrag.focusedIndex != 1) {
                            keyboardView.keyboard = enKeyboard
                            SettingPlateNumberFrag.focusedIndex = 1
                        }
                    }
                }
            }
        }
        // 执行 EditText 内容改变后的操作
        textChangeListener?.invoke()
    }

    override fun onPress(i: Int) {}

    override fun onRelease(i: Int) {}

    override fun onText(charSequence: CharSequence?) {}

    override fun swipeLeft() {}

    override fun swipeRight() {}

    override fun swipeDown() {}

    override fun swipeUp() {}

    companion object {
        /**
         * Matches one character in the range U+4E00 to U+9FA5. Callers use containsMatchIn, so any
         * such character in the text counts.
         */
        const val CHINESE_REGEX = "[\\u4e00-\\u9fa5]"

        /**
         * Hides the system keyboard through the window mode and calls
         * setShowSoftInputOnFocus(false) by reflection. If the method lookup fails, inputType
         * TYPE_NULL is set instead. Other failures are only printed.
         */
        fun disableSystemKeyboard(activity: FragmentActivity, editText: LimitLastInputEditText) {
            // 始终隐藏系统软键盘
            activity.window.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
            )
            try {
                val cls = android.widget.EditText::class.java
                val setShowSoftInputOnFocus: Method
                setShowSoftInputOnFocus = cls.getMethod(
                    "setShowSoftInputOnFocus",
                    java.lang.Boolean.TYPE
                )
                setShowSoftInputOnFocus.setAccessible(true)
                setShowSoftInputOnFocus.invoke(editText, false)
            } catch (e: NoSuchMethodException) {
                editText.inputType = InputType.TYPE_NULL
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        }
    }
}
