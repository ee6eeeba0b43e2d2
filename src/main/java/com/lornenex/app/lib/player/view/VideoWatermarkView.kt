/*
 * Customizes the GSY standard player with its own layout and a small play/pause icon. init binds
 * the icon to clickStartIcon and keeps the bottom bar visible, and updateStartImage keeps the icon
 * in step with the playing state.
 */
package com.lornenex.app.lib.player.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.lornenex.app.lib.player.PlayerResources

class VideoWatermarkView : StandardGSYVideoPlayer {

    private lateinit var ivSmallState: ImageView

    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return PlayerResources.Layout.layout_video_watermark_view
    }

    override fun init(context: Context?) {
        super.init(context)
        // Looked up only after super.init has built the view from getLayoutId.
        ivSmallState = findViewById(PlayerResources.Id.iv_small_state)
        ivSmallState.setOnClickListener { clickStartIcon() }
        mBottomContainer.visibility = View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
    }

    override fun updateStartImage() {
        // Every state other than playing, such as paused or error, shows the play image.
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            ivSmallState.setImageResource(PlayerResources.Drawable2.ic_small_pause)
        } else {
            ivSmallState.setImageResource(PlayerResources.Drawable2.ic_small_play)
        }
    }

}
