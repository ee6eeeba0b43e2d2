/*
 * Sizes an image view to the largest box with the video's aspect ratio that fits the measured
 * space. Until setVideoSize supplies two non-zero dimensions, it fills the whole space.
 */
package com.lornenex.pro.dvr.app.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class ThumbnailImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AppCompatImageView(context, attrs, defStyle) {

    private var mVideoWidth = 0
    private var mVideoHeight = 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            setMeasuredDimension(widthSize, heightSize)
            return
        }
        // Integer math truncates. For a 1080x1920 space and a 1920x1080 video, 1080 <
        // 1920*1920/1080 = 3413, so the view measures 1080x607.
        if (widthSize < heightSize * mVideoWidth / mVideoHeight) {
            setMeasuredDimension(widthSize, (widthSize * mVideoHeight / mVideoWidth))
        } else {
            setMeasuredDimension((heightSize * mVideoWidth / mVideoHeight), heightSize)
        }
    }


    fun setVideoSize(width: Int, height: Int) {
        mVideoWidth = width
        mVideoHeight = height
    }
}
