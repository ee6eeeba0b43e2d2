/*
 * Shows one DeviceFileInfo photo in a zoomable view, loading localPath or else absolutePath when
 * the fragment is lazily initialised. A single tap calls back on the host activity. The
 * presenter's view callbacks have empty bodies, so nothing the presenter reports changes the
 * screen.
 */
package com.lornenex.pro.dvr.app.ui.preview

import app.device.presenter.PhotoPreviewPresenter
import app.device.presenter.PhotoPreviewView
import android.os.Bundle
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import it.sephiroth.android.library.imagezoom.ImageViewTouch
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import com.bumptech.glide.request.RequestOptions

class PhotoPreviewFrag : BaseMVPFragment<PhotoPreviewView, PhotoPreviewPresenter>(), PhotoPreviewView {

    private var fileInfo: DeviceFileInfo? = null

    /**
     * Assigned in initToolbar; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var image_view: ImageViewTouch

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when there are no arguments or nothing is stored under the key, and then nothing is
        // loaded.
        fileInfo = arguments?.getParcelable(ARG_FILE_INFO)
    }

    override fun getLayoutId() = R.layout.frag_photo_preview

    override fun initToolbar() {
        super.initToolbar()
        image_view = findViewById(R.id.image_view)

        image_view.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        image_view.setSingleTapListener { this.exitOnTap() }
    }

    /**
     * The presenter is built with the host activity.
     */
    override fun createPresenter() = PhotoPreviewPresenter(_mActivity)

    override fun showFileInfo(fileInfo: DeviceFileInfo) {
    }

    override fun showMediaInfo(photoInfo: PreviewMediaInfo) {
    }

    override fun showResult(result: DeviceFileInfo) {
    }

    /**
     * Loads at high priority with no animation, preferring the local copy over the absolutePath.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        fileInfo?.let { file ->
            Glide.with(this)
                .asBitmap()
                .load(file.localPath ?: file.absolutePath)
                .apply(RequestOptions().priority(Priority.HIGH).dontAnimate())
                .into(image_view)
        }
    }

    private fun exitOnTap() {
        _mActivity.onBackPressed()
    }

    override fun onPreviewStarted() {
    }

    companion object {

        @JvmStatic
        fun newInstance(info: DeviceFileInfo? = null): PhotoPreviewFrag {
            val f = PhotoPreviewFrag()
            val args = Bundle()
            args.putParcelable(ARG_FILE_INFO, info)
            f.arguments = args
            return f
        }

        const val ARG_FILE_INFO = "file_info"
    }
}
