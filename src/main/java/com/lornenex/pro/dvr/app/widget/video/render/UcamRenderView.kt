/*
 * Wraps one IViofoRenderView and forwards size, playback, mirror, FPS, screenshot and lifecycle
 * calls to it. addView chooses the implementation from GSYVideoType's render type. Until addView
 * has run, every forwarding call does nothing, and the size getters return 0. The companion holds
 * the insertion logic that the factories reuse to put a render view into a FrameLayout container.
 */
package com.lornenex.pro.dvr.app.widget.video.render

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.shuyu.gsyvideoplayer.render.view.listener.IGSYSurfaceListener
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.MeasureHelper.MeasureFormVideoParamsListener
import com.lornenex.pro.dvr.app.widget.video.listener.OnFpsChangeListener
import com.lornenex.pro.dvr.app.widget.video.render.mediacodec.UcamMediaCodecTextureView

class UcamRenderView {

    fun addView(
        context: Context,
        textureViewContainer: ViewGroup?,
        listener: IGSYSurfaceListener,
        videoParamsListener: MeasureFormVideoParamsListener,
    ) {
        // 渲染类型为 1 时使用 MediaCodec 纹理视图，否则使用 GL 视图
        if (GSYVideoType.getRenderType() == 1) {
            // Each call replaces mShowView, so from then on all forwarding goes to the newest
            // view.
            mShowView = UcamMediaCodecTextureView.addTextureView(context, textureViewContainer, videoParamsListener, listener)
        } else {
            mShowView = UcamVideoGLView.addGLView(context, textureViewContainer, videoParamsListener, listener)
        }
    }

    /**
     * These getters return the Android View and its laid-out size, not the video's decoded size.
     */
    val showView: View?
        get() = mShowView?.getRenderView()

    val width: Int
        get() = mShowView?.getRenderView()?.width ?: 0

    val height: Int
        get() = mShowView?.getRenderView()?.height ?: 0


    fun taskShotPic(gsyVideoShotSaveListener: ((Bitmap) -> Unit)?) {
        mShowView?.taskShotPic(gsyVideoShotSaveListener)
    }

    fun setPlayState(videoState: Int) {
        mShowView?.setPlayState(videoState)
    }

    fun setOnFpsChangeListener(fpsListener: OnFpsChangeListener?) {
        mShowView?.setOnFpsChangeListener(fpsListener)
    }

    /**
     * Toggles the state: it reads the current state, sets the opposite and returns the state read
     * back. For example, false leads to setMirror(true), and the method returns true. Without a
     * view it returns false.
     */
    fun setMirror(): Boolean {
        mShowView?.setMirror(!isMirror())
        return isMirror()
    }

    fun isMirror(): Boolean = mShowView?.isMirror() ?: false


    fun requestLayout() {
        mShowView?.getRenderView()?.requestLayout()
    }

    fun invalidate() {
        mShowView?.getRenderView()?.invalidate()
    }

    fun onResume() {
        mShowView?.onRenderResume()
    }

    fun onPause() {
        mShowView?.onRenderPause()
    }

    fun releaseAll() {
        mShowView?.releaseRenderAll()
    }

    /**
     * Null until addView runs.
     */
    private var mShowView: IViofoRenderView? = null

    fun setAspectRatio(width: Int, height: Int) {
        mShowView?.setAspectRatio(width, height)
        // Invalidates after forwarding so the view redraws with the new ratio.
        invalidate()
    }

    companion object {
        fun addToParent(textureViewContainer: ViewGroup?, renderView: View) {
            // Only a FrameLayout gets the view. With a null or other container the view is never
            // attached, but the factories still return it.
            if (textureViewContainer !is FrameLayout) return
            val params = getTextureParams()
            val layoutParams = FrameLayout.LayoutParams(params, params)
            layoutParams.gravity = Gravity.CENTER
            textureViewContainer.addView(renderView, layoutParams)
        }

        /**
         * The default show type fills the parent in both dimensions. Every other type uses
         * WRAP_CONTENT, so the view's own onMeasure picks its size.
         */
        private fun getTextureParams(): Int = when (GSYVideoType.getShowType()) {
            GSYVideoType.SCREEN_TYPE_DEFAULT -> ViewGroup.LayoutParams.MATCH_PARENT
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }
}
