/*
 * Builds an eight-box plate number editor whose presenter loads and saves the number. initToolbar
 * creates the boxes with ids 0 to 7, and every later lookup depends on those ids matching the
 * child positions. When the presenter delivers a stored number, showPlateNumber fills the boxes
 * one character each and stores a PlateKeyboardListener in each box's tag, which onFocusChange
 * reads later. Typing one character moves focus to the next box, and the confirm button joins all
 * boxes into one string for the presenter.
 */
package com.lornenex.pro.dvr.app.ui.device

import android.inputmethodservice.KeyboardView
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import app.res.R2
import app.wifisetup.SettingPlateNumberPresenter
import app.wifisetup.SettingPlateNumberView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.widget.LimitLastInputEditText
import com.lordenor.lib.utils.ToastUtil
import keyboard.PlateKeyboardListener

/**
 * The fragment implements () -> Unit so it can be passed to each PlateKeyboardListener as its
 * text-change callback. It implements View.OnFocusChangeListener to serve as the focus listener
 * for every box.
 */
class SettingPlateNumberFrag : BaseMVPFragment<SettingPlateNumberView, SettingPlateNumberPresenter>(),
    SettingPlateNumberView, () -> Unit, View.OnFocusChangeListener {

    lateinit var container : LinearLayoutCompat
    lateinit var mKeyboardView : KeyboardView
    lateinit var mBtnConfirm : AppCompatButton

    override fun initToolbar() {
        super.initToolbar()
        container = findViewById(R.id.license_plate_container) as LinearLayoutCompat
        mKeyboardView = findViewById(R.id.keyboard_view) as KeyboardView
        mBtnConfirm = findViewById(R.id.btn_confirm) as AppCompatButton


        (0 until 8).forEach {
            // Each box is inflated without a parent, so its layout params are set by hand. A width
            // of zero with weight 1 splits the row evenly among the eight boxes.
            val editText = LayoutInflater.from(requireContext()).inflate(R.layout.layout_plate_number_editext, null) as LimitLastInputEditText
            editText.onFocusChangeListener = this
            val params = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
            editText.layoutParams = params
            editText.gravity = Gravity.CENTER
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            // The id equals the loop index, so box n is found with findViewById(n), and
            // onFocusChange can tell box 0 apart from the others.
            editText.id = it

            // Stops the system soft keyboard from opening for this box. The KeyboardView is handed
            // to each box's PlateKeyboardListener later, in showPlateNumber.
            PlateKeyboardListener.disableSystemKeyboard(requireActivity(), editText)
            container.addView(editText)
        }


        (0 until 7).forEach {
            // Only seven watchers are added, each linking box n to box n+1. The last box (index 7)
            // has no next box, so it gets no watcher.
            val currentEditText = container.getChildAt(it) as LimitLastInputEditText
            val nextEditText = container.getChildAt(it + 1) as LimitLastInputEditText
            val textWatcher = AutoFocusTextWatcher(currentEditText, nextEditText)
            currentEditText.addTextChangedListener(textWatcher)
        }

        // Boxes are read in id order, and an empty box adds nothing. For example, boxes holding
        // "A", "B", "" and "1", with the rest empty, produce "AB1" with no gap.
        mBtnConfirm.setOnClickListener {
            //使用stringbuilder拼接这8个edittext的数据
            val plateNumber = StringBuilder()
            (0 until container.childCount).forEach {
                val editText = container.findViewById<LimitLastInputEditText>(it)
                plateNumber.append(editText.text.toString())
            }

            //提交数据
            presenter.savePlateNumber(plateNumber.toString())
        }
    }

    override fun createPresenter(): SettingPlateNumberPresenter {
        return SettingPlateNumberPresenter(requireContext())
    }

    override fun showFailureToast() {
        ToastUtil.showToastText(getString(R2.StringRes2.alert_dvr_failure))
    }

    override fun showSuccessToast() {
        ToastUtil.showToastText(getString(R2.StringRes2.alert_dvr_succeed))
    }

    /**
     * The number is split into single-character strings, and box n gets character n if there is
     * one. A 7-character number fills boxes 0 to 6 and leaves box 7 unchanged, and any characters
     * past the eighth are ignored.
     */
    override fun showPlateNumber(plateNum: String) {
        val characterList = arrayListOf<String>()
        plateNum.forEach { characterList.add(it.toString()) }
        val size = characterList.size

        (0 until container.childCount).forEach {
            val editText = container.findViewById<LimitLastInputEditText>(it)
            if (it< size) {
                // Setting one character fires this box's AutoFocusTextWatcher, which moves focus
                // forward. The block after the loop puts focus back on box 0.
                editText.setText(characterList[it])
            }
            // Each box gets its own listener, which knows the box index and is kept in the box's
            // tag. onFocusChange and the block below read it from there, and the fragment is
            // registered as the listener's text-change callback.
            val keyboardListener = PlateKeyboardListener(requireActivity(), mKeyboardView, container, it)
            keyboardListener.setTextChangeListener(this)
            PlateKeyboardListener.disableSystemKeyboard(requireActivity(), editText)
            keyboardListener.show()
            editText.tag = keyboardListener
        }

        // Puts focus and the cursor on the first box and switches its listener with true, the same
        // value onFocusChange passes for box 0.
        container.findViewById<LimitLastInputEditText>(0).apply {
            requestFocus()
            setSelection(0)
            (this.tag as PlateKeyboardListener?)?.switchKeyboard(true)
        }
    }

    /**
     * Runs when a PlateKeyboardListener registered in showPlateNumber reports a text change.
     */
    override fun invoke() {
        readPlateNumber()
    }

    fun readPlateNumber() {
        (0 until container.childCount).forEach {
            val editText = container.findViewById<LimitLastInputEditText>(it)
            val text = editText.text.toString()

        }
    }

    /**
     * Moves focus forward only when the current box's whole text is exactly one character long.
     * Clearing a box, or one holding more than one character, leaves focus where it is.
     */
    inner class AutoFocusTextWatcher(private val currentEditText: LimitLastInputEditText, private val nextEditText: LimitLastInputEditText) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.length == 1) {
                // 清除当前EditText的焦点
                currentEditText.clearFocus()
                // 将焦点切换到下一个EditText
                nextEditText.requestFocus()
                // 设置下一个EditText的游标位置为最前面
                nextEditText.setSelection(0)

                readPlateNumber()
            }
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    override fun getLayoutId(): Int = R.layout.frag_setting_plate_number

    /**
     * Asks the presenter for the stored number. showPlateNumber is the view method that fills the
     * boxes with it.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        presenter.loadPlateNumber()
    }

    /**
     * Focus is grouped into two sets, box 0 and all other boxes, and the keyboard switches only
     * when focus moves between the sets. Moving from box 1 to box 2 keeps index 1 and does
     * nothing. Moving from box 0 to box 1 switches the keyboard with false.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            val focusIndex = if (v?.id == 0) 0 else 1
            if (focusedIndex != focusIndex) {
                focusedIndex = focusIndex
                (v?.tag as PlateKeyboardListener?)?.switchKeyboard(v?.id == 0)
            }
        }
    }

    companion object {
        const val TAG = "SettingPlateNumberFrag"

        /**
         * This is kept in the companion, so the last focus group is shared by every fragment
         * instance and outlives any one of them. It starts at 0, the group of box 0.
         */
        var focusedIndex = 0
    }


}
