/*
 * Shows a modal spinner with a line of text and turns a later result into a LoadingCallback call.
 * succeed(), fail(), the close button and back-key cancel each set state and go through
 * cancelAnimation(). That method waits until the dialog has been visible for
 * MvpConfig.MIN_SHOW_TIME_MS, unless the user cancelled, and then cancels the endless spin on the
 * main thread. Cancelling the animation fires onAnimationEnd, which reads state, calls the
 * matching callback method and dismisses. startTime and destroyed are shared between the lifecycle
 * methods and the background coroutine.
 */
package com.lornenex.pro.dvr.app.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import app.res.R2
import com.lordenor.lib.mvp.MvpConfig
import com.lornenex.pro.dvr.app.databinding.DialogLoadingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadingDialogFrag : BaseAlertDialog(), Animation.AnimationListener {

    companion object {

        @JvmStatic
        fun create(builder: Builder): LoadingDialogFrag {
            val fragment = LoadingDialogFrag()
            val extras = Bundle()
            extras.putInt(KEY_LOADING_RES, builder.loadingResId)
            extras.putString(KEY_LOADING_STR, builder.loadingTitle)
            fragment.arguments = extras
            // A callback is required: create throws NullPointerException if the builder has none.
            fragment.callback = builder.callback!!
            return fragment
        }

        const val STATE_SUCCESS = 0
        const val STATE_FAILURE = 1
        const val STATE_CANCEL = 2

        const val KEY_LOADING_RES = "loading_res"

        const val KEY_LOADING_STR = "loading_str"


    }

    class Builder {
        /**
         * -1 means no string resource, and onViewCreated then falls back to loadingTitle or the
         * default text.
         */
        var loadingResId = -1
        var loadingTitle: String? = null
        var callback: LoadingCallback? = null

        fun withLoadingResId(loadingResId: Int): Builder {
            this.loadingResId = loadingResId
            return this
        }

        fun withLoadingTitle(loadingTitle: String): Builder {
            this.loadingTitle = loadingTitle
            return this
        }

        fun withCallback(callback: LoadingCallback): Builder {
            this.callback = callback
            return this
        }

        fun build(): LoadingDialogFrag {
            return create(this)
        }

    }

    /**
     * Makes one turn about the view's centre every 1200 ms, at linear speed, and repeats forever.
     * It therefore ends only when cancel() is called, and that end is what triggers the result
     * callback through this listener.
     */
    private val spinAnimation: RotateAnimation = RotateAnimation(
        0.0f,
        360.0f,
        Animation.RELATIVE_TO_SELF,
        0.5f,
        Animation.RELATIVE_TO_SELF,
        0.5f
    ).apply {
        interpolator = LinearInterpolator()
        repeatCount = Animation.INFINITE
        duration = 1200
        setAnimationListener(this@LoadingDialogFrag)
    }

    /**
     * 状态
     */
    private var state: Int = STATE_FAILURE

    lateinit var mLoadingBinding: DialogLoadingBinding
    private var loadingResId = -1
    private var loadingText: String? = null

    var callback: LoadingCallback? = null

    /**
     * 显示的开始时间
     */
    private var startTime = -1L

    /**
     * Volatile because onDestroy writes it on the main thread while the IO coroutine in
     * cancelAnimation() reads it.
     */
    @Volatile
    private var destroyed = false

    fun succeed() {
        state = STATE_SUCCESS
        cancelAnimation()
    }

    fun fail() {
        state = STATE_FAILURE
        cancelAnimation()
    }

    /**
     * Used by the close button and onCancel. STATE_CANCEL makes cancelAnimation skip the minimum
     * display wait.
     */
    private fun cancelLoading() {
        state = STATE_CANCEL
        cancelAnimation()
    }

    /**
     * Stops spin animation and schedule to notify loading state if theLoading is showing long enough.
     * Otherwise keep spinning till min time comes.
     */
    fun cancelAnimation() {
        // Polls every 10 ms until onStart() has set startTime, so a result that arrives before the
        // dialog is shown still gets the minimum display time. Polling ends once the dialog is destroyed.
        CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            while (startTime == -1L) {
                if (destroyed) return@launch
                delay(10)
            }
            val elapsed = System.currentTimeMillis() - startTime
            // Pads the display to the minimum: with a minimum of M ms and 200 ms elapsed, it waits
            // M − 200 ms, while a cancel ends at once. startTime is checked again because
            // onDestroy may have reset it to -1.
            if (elapsed < MvpConfig.MIN_SHOW_TIME_MS && startTime != -1L && state != STATE_CANCEL) {
                delay(MvpConfig.MIN_SHOW_TIME_MS - elapsed)
            }
            // cancel() runs on the main thread and calls this listener's onAnimationEnd, which
            // delivers the result.
            withContext(Dispatchers.Main) {
                spinAnimation.cancel()
            }
        }

    }

    /**
     * Reached through cancelAnimation(), or directly from onCancel(). The callback chosen depends on
     * the state at this moment.
     */
    override fun onAnimationEnd(animation: Animation?) {
        notifyResultAndDismiss()
    }

    override fun onAnimationStart(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // state is set before the immediate cancel so that the onAnimationEnd it fires reports
        // onCancel.
        state = STATE_CANCEL
        spinAnimation.cancel()
        cancelLoading()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the bundle written in create(); -1 and null are the "not set" values.
        loadingResId = requireArguments().getInt(KEY_LOADING_RES, -1)
        loadingText = requireArguments().getString(KEY_LOADING_STR, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mLoadingBinding = DialogLoadingBinding.inflate(inflater, container, false)
        return mLoadingBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets any cancelAnimation() coroutine that is still waiting for onStart() stop polling.
        destroyed = true
        startTime = -1L
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLoadingBinding.progressBar.clearAnimation()
    }

    override fun onStart() {
        super.onStart()
        // Records when the dialog became visible; cancelAnimation() measures the minimum display
        // time from here.
        startTime = System.currentTimeMillis()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A resource id wins over a title string, and with neither the default loading text is
        // shown.
        if (loadingResId != -1) {
            mLoadingBinding.tvLoadingContent.setText(loadingResId)
        } else if (loadingText != null) {
            mLoadingBinding.tvLoadingContent.text = loadingText
        } else {
            mLoadingBinding.tvLoadingContent.setText(R2.StringRes2.show_loading)
        }
        // The close button cancels like the back key, so the caller gets onCancel.
        mLoadingBinding.btnDialogClose.setOnClickListener { cancelLoading() }
        mLoadingBinding.progressBar.startAnimation(spinAnimation)
    }

    private fun notifyResultAndDismiss() {
        // Acts only while the fragment is attached; once it is detached, no callback fires and
        // dismiss() is not called.
        if (this.isAdded) {
            when (state) {
                STATE_SUCCESS -> callback?.onSuccess()
                STATE_FAILURE -> callback?.onFailure()
                STATE_CANCEL -> callback?.onCancel()
            }
            dismiss()
        }
    }
}
