/*
 * Turns player state changes from MediaControlView into visibility changes on the shared media
 * container: the loading indicator, the thumbnail, the top and bottom control bars, and the
 * play-state icon. Every UI callback reaches mMediaViewContainer through safe calls, so a missing
 * container makes them no-ops. updateStartImage keeps the icon tied to mCurrentState. onPause and
 * onResume just forward to the base video pause and resume.
 */
package com.lornenex.pro.dvr.app.widget.video

import android.content.Context
import android.util.AttributeSet
import com.lornenex.app.lib.player.PlayerResources
import app.res2.Res

open class StandardVideoView : MediaControlView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
    }


    override fun changeUiToCompleteShow() {
        loadThumbnail()
        updateStartImage()
        // Stops here when there is no container or the bottom bar is already visible. On
        // completion the bars are reshown only in landscape, so in portrait they stay as they
        // were.
        val bottomContainerView = mMediaViewContainer?.bottomContainerView ?: return
        if (bottomContainerView.visibility == VISIBLE) return
        if (getScreenIsLandscape()) {
            mMediaViewContainer?.showTopControlView()
            mMediaViewContainer?.showBottomControlView()
        }
    }

    override fun changeUiToError() {
        updateStartImage()
        loadThumbnail()
        mMediaViewContainer?.hideLoading()
    }

    override fun changeUiToNormal() {
        mMediaViewContainer?.showThumbnail()
        updateStartImage()
    }

    override fun changeUiToPauseShow() {
        mMediaViewContainer?.hideLoading()
        updateStartImage()
    }

    override fun changeUiToPlayingBufferingShow() {
        mMediaViewContainer?.showLoading()
    }

    override fun changeUiToPlayingShow() {
        mMediaViewContainer?.hideThumbnail()
        mMediaViewContainer?.hideLoading()
        mImageLoadManager?.hidePauseCover()
        updateStartImage()
    }

    override fun changeUiToPreparingShow() {
        mMediaViewContainer?.showLoading()
    }

    override fun hideAllWidget() {
        mMediaViewContainer?.hideTopControlView()
        mMediaViewContainer?.hideBottomControlView()
    }

    override fun onClickUiToggle() {
        // The bottom bar's visibility alone decides whether both bars hide or show, and the
        // auto-dismiss timer restarts after either choice.
        if (mMediaViewContainer?.bottomContainerView?.visibility == VISIBLE) {
            mMediaViewContainer?.hideTopControlView()
            mMediaViewContainer?.hideBottomControlView()
        } else {
            mMediaViewContainer?.showTopControlView()
            mMediaViewContainer?.showBottomControlView()
        }
        startDismissControlViewTimer()
    }


    /**
     * Playing shows the pause icon and error shows the error selector. Every other state, such as
     * paused, normal or complete, shows the play icon.
     */
    private fun updateStartImage() {
        when (mCurrentState) {
            CURRENT_STATE_PLAYING -> {
                mMediaViewContainer?.setPlayStateImg(PlayerResources.Drawable2.ic_small_pause)
            }
            CURRENT_STATE_ERROR -> {
                mMediaViewContainer?.setPlayStateImg(Res.Drawable2.video_click_error_selector)
            }
            else -> {
                mMediaViewContainer?.setPlayStateImg(PlayerResources.Drawable2.ic_small_play)
            }
        }
    }

    fun onPause() {
        onVideoPause()
    }

    fun onResume() {
        onVideoResume()
    }

    fun onDestroy() {
    }
}
