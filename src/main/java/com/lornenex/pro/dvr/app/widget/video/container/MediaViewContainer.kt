/*
 * Builds and swaps the video player's view tree inside a BaseMediaControl host, either a landscape
 * full-screen layout or a portrait layout, and keeps references to that layout's controls.
 * Construction first makes sure the Baidu map SDK has privacy consent and is initialized, then
 * picks a layout from viewType. initView replaces the host's children and rebinds every control
 * field, so each layout switch overwrites the previous references. Visibility changes all go
 * through setViewShowState. The thumbnail is hidden by a delayed runnable on a main-thread
 * handler.
 */
package com.lornenex.pro.dvr.app.widget.video.container

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

import com.baidu.mapapi.SDKInitializer
import com.baidu.mapsdkplatform.comapi.Initializer
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.LayoutVideoPlayerLandBinding
import com.lornenex.pro.dvr.app.databinding.LayoutVideoPlayerPortraitBinding
import com.lornenex.pro.dvr.app.widget.video.BaseMediaControl
import com.lornenex.pro.dvr.app.widget.video.ThumbnailImageView
import com.lordenor.lib.utils.BaseUtils
import com.lordenor.lib.widget.AppToolbar

data class MediaViewContainer(
    private val parentView: BaseMediaControl,
    private val viewType: Int,
) {
    /**
     * Inflated once, on first use, with the host's context, so switching back to a layout reuses
     * the same view tree instead of inflating it again.
     */
    private val playerPortraitViewBinding: LayoutVideoPlayerPortraitBinding by lazy {
        LayoutVideoPlayerPortraitBinding.inflate(LayoutInflater.from(parentView.context))
    }
    private val playerLandViewBinding: LayoutVideoPlayerLandBinding by lazy {
        LayoutVideoPlayerLandBinding.inflate(LayoutInflater.from(parentView.context))
    }

    /**
     * Assigned only when the portrait layout is bound, so showing the landscape layout leaves the
     * earlier portrait value in place.
     */
    var mapViewParentView: FrameLayout? = null
    var progressBar: SeekBar? = null
    var currentTime: TextView? = null
    var totalTime: TextView? = null
    var textureViewContainer: ViewGroup? = null
    var toolbar: AppToolbar? = null
        private set
    private var topControlView: LinearLayout? = null
    private var loadingView: ProgressBar? = null
    private var btnBack: ImageView? = null
    private var titleView: TextView? = null
    var thumbnailView: ThumbnailImageView? = null
    var bottomContainerView: ConstraintLayout? = null
    private var thumbnailParent: RelativeLayout? = null
    var coverImageView: AppCompatImageView? = null
    private var videoContainer: ConstraintLayout? = null

    private var mListIsInit: Boolean = false
    private var btnChangeScreen: ImageButton? = null
    private var btnStart: ImageButton? = null

    /**
     * Bound to the main looper, so the hide task always runs on the UI thread whichever thread
     * posts it.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * startLoadThumbnail posts this same instance and cancelLoadThumbnail removes it, and
     * removeCallbacks only matches that exact Runnable.
     */
    private val mThumbnailHideTask = Runnable {
        setViewShowState(thumbnailParent, View.GONE)
    }

    private var onClickListener: View.OnClickListener? = null

    /**
     * The map SDK is set up before any layout is inflated. Any viewType other than
     * VIEW_TYPE_16_9_FULL_SCREEN, unknown values included, gets the portrait layout.
     */
    init {
        initMap()
        when (viewType) {
            VIEW_TYPE_16_9_FULL_SCREEN -> {
                showLandFullScreenView()
            }
            else -> {
                showPortraitView()
            }
        }
    }

    private fun cancelLoadThumbnail() {
        mHandler.removeCallbacks(mThumbnailHideTask)
    }

    /**
     * Does not hide at once: the thumbnail parent goes GONE after 200 ms by default, or on the
     * next handler pass when false is passed.
     */
    fun hideThumbnail(isExecuteLoadSourceData: Boolean=true) {
        startLoadThumbnail(isExecuteLoadSourceData)
    }

    private fun initClickListener() {
        // The clicked view's id is overwritten with R.id.back so the shared listener handles the
        // toolbar arrow like the back button.
        toolbar?.setNavigationOnClickListener {
            it.id = R.id.back
            onClickListener?.onClick(it)
        }
        // A null onClickListener clears any listener already on these buttons.
        btnBack?.setOnClickListener(onClickListener)
        btnChangeScreen?.setOnClickListener(onClickListener)
        btnStart?.setOnClickListener(onClickListener)
    }

    /**
     * Consent is set before initialize, and each step is checked first so constructing another
     * container repeats neither.
     */
    private fun initMap() {
        //获取隐私合规状态
        val isBDMapAgreePrivacy = Initializer.isAgreePrivacyMode()
        if (!isBDMapAgreePrivacy) {
            SDKInitializer.setAgreePrivacy(BaseUtils.getContext(), true)
        }
        //获取初始化状态
        val isBDMapInitialize = Initializer.isInitialized()
        if (!isBDMapInitialize) {
            SDKInitializer.initialize(BaseUtils.getContext())
        }
    }

    private fun initView(viewBinding: ViewBinding) {
        // Clearing the host first keeps only one layout attached at a time.
        parentView.removeAllViews()
        parentView.addView(viewBinding.root)
        viewBinding.root.findViewById<ViewGroup>(R.id.surface_container)
        textureViewContainer = viewBinding.root.findViewById(R.id.surface_container)
        topControlView = viewBinding.root.findViewById(R.id.top_control)
        toolbar = viewBinding.root.findViewById(R.id.toolbar)
        btnBack = viewBinding.root.findViewById(R.id.back)
        titleView = viewBinding.root.findViewById(R.id.title)
        loadingView = viewBinding.root.findViewById(R.id.loading)
        thumbnailParent = viewBinding.root.findViewById(R.id.thumb_parent_view)
        thumbnailView = viewBinding.root.findViewById(R.id.iv_thumbnail)
        btnChangeScreen = viewBinding.root.findViewById(R.id.fullscreen)
        btnStart = viewBinding.root.findViewById(R.id.start)
        progressBar = viewBinding.root.findViewById(R.id.progress)
        totalTime = viewBinding.root.findViewById(R.id.total)
        currentTime = viewBinding.root.findViewById(R.id.current)
        bottomContainerView = viewBinding.root.findViewById(R.id.layout_bottom)
        coverImageView = viewBinding.root.findViewById(R.id.iv_pause_cover)

        // Only the portrait layout fills these two fields; landscape leaves them as the last
        // portrait pass set them, or null.
        if (viewBinding is LayoutVideoPlayerPortraitBinding) {
            videoContainer = viewBinding.root.findViewById(R.id.fl_video_container)
            mapViewParentView = viewBinding.root.findViewById(R.id.fl_map_content)
        }

        mListIsInit = false
    }

    private fun startLoadThumbnail(isExecuteLoadSourceData: Boolean) {
        // Cancelling first restarts the timer: two calls 100 ms apart hide the thumbnail 200 ms
        // after the second call.
        cancelLoadThumbnail()
        mHandler.postDelayed(
            mThumbnailHideTask,
            if (isExecuteLoadSourceData) 200L else 0L
        )
    }

    /**
     * A frame with at least one child gives the video container WRAP_CONTENT height and shows the
     * map parent. An empty frame gives MATCH_PARENT and hides it. Reassigning layoutParams makes
     * the change take effect. addView needs flMapContentView to have no current parent.
     */
    fun addMapView(flMapContentView: FrameLayout) {
        mapViewParentView?.removeAllViews()
        val layoutParams: ViewGroup.LayoutParams? =
            videoContainer?.layoutParams
        if (flMapContentView.childCount > 0) {
            layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            mapViewParentView?.visibility = View.VISIBLE
        } else {
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            mapViewParentView?.visibility = View.GONE
        }
        videoContainer?.layoutParams = layoutParams

        mapViewParentView?.addView(flMapContentView)
    }

    val thumbnailImageView: ThumbnailImageView?
        get() = thumbnailView

    fun getPauseCoverImageView(): AppCompatImageView? {
        return coverImageView
    }

    fun hideBottomControlView() {
        setViewShowState(bottomContainerView, View.GONE)
    }

    fun hideLoading() {
        setViewShowState(loadingView, View.GONE)
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space, so views laid out against it do not shift.
     */
    fun hideTopControlView() {
        setViewShowState(topControlView, View.INVISIBLE)
    }

    fun loadTitle(videoName: String) {
        titleView?.text = videoName
    }

    fun removeAllViews() {
        // The childCount check skips removeAllViews when nothing is attached or no layout is bound
        // yet.
        if ((textureViewContainer?.childCount ?: 0) > 0) {
            textureViewContainer?.removeAllViews()
        }
    }

    /**
     * The listener is attached only to the controls bound now, so call this again after
     * showPortraitView or showLandFullScreenView.
     */
    fun setOnClickListener(onClickListener: View.OnClickListener?) {
        this.onClickListener = onClickListener
        initClickListener()
    }

    fun setPlayStateImg(resId: Int) {
        btnStart?.setImageResource(resId)
    }

    /**
     * A null view is ignored, so calls before binding, or for a control a layout lacks, do
     * nothing.
     */
    fun setViewShowState(view: View?, visibility: Int) {
        view?.visibility = visibility
    }

    fun showBottomControlView() {
        setViewShowState(bottomContainerView, View.VISIBLE)
    }

    fun showLandFullScreenView() {
        initView(playerLandViewBinding)
    }

    fun showLoading() {
        setViewShowState(loadingView, View.VISIBLE)
    }

    fun showPortraitView() {
        initView(playerPortraitViewBinding)
    }

    fun showThumbnail() {
        setViewShowState(thumbnailParent, View.VISIBLE)
    }

    fun showTopControlView() {
        setViewShowState(topControlView, View.VISIBLE)
    }

    /**
     * init compares viewType against these values directly, and only 2 selects the landscape
     * layout.
     */
    companion object {
        private const val TAG = "MediaViewContainer"
        const val VIEW_TYPE_PORTRAIT = 0
        const val VIEW_TYPE_16_9_FULL_SCREEN = 2
    }
}
