/*
 * Builds an alert dialog from an inflated layout whose views are looked up once at construction
 * and then filled in by setters before it is shown. The title and message views become visible
 * only when their setters run. show() gives the title a fixed height when neither a message nor
 * custom content has been added. Button clicks are wired in onCreate and passed to an optional
 * Listener, whose default handlers only dismiss the dialog. With no listener set, clicks do
 * nothing.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.lornenex.pro.dvr.app.R
import kotlin.properties.Delegates

/**
 * The cancel, sure and extra button views are nullable, so a layout may leave any of them out, and
 * their setters then do nothing.
 */
class CommonAlertDialog(
    context: Context,
    @StyleRes styleRes: Int = R.style.style_load_dialog,
    @LayoutRes layoutRes: Int = R.layout.layout_alert_base
) : Dialog(context, styleRes) {

    /**
     * Inflated without a parent, so it is only attached to the window when onCreate calls
     * setContentView.
     */
    private var rootView: View by Delegates.notNull()
    private var titleView: TextView by Delegates.notNull()
    private var msgView: TextView by Delegates.notNull()
    /**
     * Public and nullable, so addContentView does nothing when the layout has no alert_content
     * frame.
     */
    var contentLayout: FrameLayout? = null
    private var cancelView: TextView? = null
    private var sureView: TextView? = null
    private var buttonView: TextView? = null

    var listener: Listener? = null

    init {
        // Views are looked up here rather than in onCreate, so setters called right after
        // construction already reach them.
        rootView = LayoutInflater.from(context).inflate(layoutRes, null).apply {
            titleView = findViewById(R.id.alert_title)
            msgView = findViewById(R.id.alert_content_msg)
            contentLayout = findViewById(R.id.alert_content)
            cancelView = findViewById(R.id.alert_cancel)
            sureView = findViewById(R.id.alert_sure)
            buttonView = findViewById(R.id.alert_button)
        }
    }

    /**
     * The added view fills the frame, and a non-empty frame stops show() from resizing the title.
     */
    fun addContentView(contentView: View) {
        contentLayout?.addView(
            contentView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        )
    }

    fun setCancelText(@StringRes strId: Int) {
        setCancelText(context.getString(strId))
    }

    fun setCancelText(text: String) {
        cancelView?.text = text
    }

    fun setMsg(@StringRes strId: Int) {
        setMsg(context.getString(strId))
    }

    fun setMsg(text: String) {
        // Making the message visible also keeps show() from enlarging the title.
        msgView.apply { visibility = View.VISIBLE }.text = text
    }

    fun setSureText(@StringRes strId: Int) {
        setSureText(context.getString(strId))
    }

    fun setSureText(text: String) {
        sureView?.text = text
    }

    fun setTitleText(text: String) {
        titleView.apply { visibility = View.VISIBLE }.text = text
    }

    /**
     * Routes resource titles into the layout's own title view instead of the window title.
     */
    override fun setTitle(@StringRes titleId: Int) {
        setTitleText(context.getString(titleId))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are attached here, and onCreate runs on the first show().
        cancelView?.setOnClickListener(::dispatchCancel)
        sureView?.setOnClickListener(::dispatchSure)
        buttonView?.setOnClickListener(::dispatchButton)
        setContentView(rootView)
    }

    override fun onStart() {
        super.onStart()
        // The window takes 70% of the screen width, so a 1080 px wide screen gives 756 px.
        val width = (context.resources.displayMetrics.widthPixels * 0.7).toInt()
        window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun show() {
        // If contentLayout is null, null == 0 is false, so a layout without a content frame never
        // gets the taller title.
        if (contentLayout?.childCount == 0 && msgView.visibility == View.GONE) {
            // The height is set before super.show(), so the first layout pass already uses it.
            titleView.layoutParams
                .apply {
                    this.height = context.resources.getDimensionPixelOffset(R.dimen.dialog_height_82dp)
                }
        }
        super.show()
    }

    /**
     * The view parameter is unused; it is there so the method matches View.OnClickListener as a
     * function reference.
     */
    private fun dispatchCancel(view: View) {
        listener?.onCancelClick(this)
    }

    private fun dispatchSure(view: View) {
        listener?.onSureClick(this)
    }

    private fun dispatchButton(view: View) {
        listener?.onButtonClick(this)
    }

    /**
     * Subclasses override only the buttons they care about. An override that does not call dismiss
     * leaves the dialog open.
     */
    open class Listener {
        open fun onCancelClick(dialog: CommonAlertDialog?) {
            dialog?.dismiss()
        }

        open fun onSureClick(dialog: CommonAlertDialog?) {
            dialog?.dismiss()
        }

        open fun onButtonClick(dialog: CommonAlertDialog?) {
            dialog?.dismiss()
        }
    }
}
