/*
 * Shows one photo as a pager page, taking its FileInfo from the fragment arguments. onViewCreated
 * builds a preview request from thumbnailPath, or from a URL chosen from localPath and
 * absolutePath, and loads it into the zoomable view at once. onLazyInitView later loads the full
 * image and uses that stored request as its Glide thumbnail. Tapping goes back through the host
 * activity, and leaving visibility resets the zoom.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.Priority
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.pro.dvr.app.databinding.FragPhotoPreviewBinding
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase
import com.bumptech.glide.request.RequestOptions
import me.yokeyword.fragmentation.SupportFragment

class PhotoPlayerFrag : SupportFragment() {

    private var fileInfo: FileInfo? = null
    private var binding: FragPhotoPreviewBinding? = null
    /**
     * Built in onViewCreated and reused as the thumbnail of the full load in onLazyInitView.
     */
    private var glideRequest: RequestBuilder<Bitmap>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when the fragment was created without newInstance.
        fileInfo = BundleCompat.getParcelable(requireArguments(), "file_info", FileInfo::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragPhotoPreviewBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // 懒加载的好处是，不用在fragment第一进入的时候就去初始化一大堆数据，而是当此fragment对用户可见时再去加载数据
        fileInfo?.let { file ->
            binding?.imageView?.let { imageView ->
                if (glideRequest != null) {
                    // Loads localPath, else absolutePath, while the stored preview request fills
                    // the view until that load finishes.
                    Glide.with(this)
                        .asBitmap()
                        .thumbnail(glideRequest!!)
                        .load(file.localPath ?: file.absolutePath)
                        .apply(RequestOptions().priority(Priority.HIGH).dontAnimate())
                        .into(imageView)
                } else {
                    // With no stored request, the thumbnail is the same image at 1% of its size.
                    Glide.with(this)
                        .asBitmap()
                        .thumbnail(0.01F)
                        .load(file.localPath ?: file.absolutePath)
                        .apply(RequestOptions().priority(Priority.HIGH).dontAnimate())
                        .into(imageView)
                }
            }
        }
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        binding?.imageView?.let {
            // Zooms back to minimum scale over 2 ms when the page is hidden, so it reappears
            // unzoomed.
            it.zoomTo(it.minScale, 2L)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.imageView?.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN)
        binding?.imageView?.setSingleTapListener { this.exitOnTap() }
        // Without a file no preview is built.
        val fileInfo = fileInfo ?: return
        if (!fileInfo.thumbnailPath.isNullOrEmpty()) {
            glideRequest = Glide.with(this)
                .asBitmap()
                .load(fileInfo.thumbnailPath)
        } else {
            // No dataSource gives localPath; no localPath gives absolutePath with a query
            // appended, so "/DCIM/a.jpg" becomes "/DCIM/a.jpg?custom=1&cmd=4001"; otherwise
            // localPath.
            val url = when {
                fileInfo.dataSource == null -> fileInfo.localPath
                fileInfo.localPath == null -> fileInfo.absolutePath + "?custom=1&cmd=4001"
                else -> fileInfo.localPath
            }
            glideRequest = Glide.with(this)
                .asBitmap()
                .load(url)
        }
        // High priority with no fade, same as the full load.
        glideRequest = glideRequest!!.apply(RequestOptions().priority(Priority.HIGH).dontAnimate())
        binding?.imageView?.let {
            glideRequest?.into(it)
        }
    }


    private fun exitOnTap() {
        _mActivity.onBackPressed()
    }

    companion object {

        const val TAG = "PhotoPlayerFrag"

        /**
         * Stores the file under "file_info", the key onCreate reads back.
         */
        @JvmStatic
        fun newInstance(fileInfo: FileInfo): PhotoPlayerFrag {
            val fragment = PhotoPlayerFrag()
            val args = Bundle()
            args.putParcelable("file_info", fileInfo)
            fragment.arguments = args
            return fragment
        }
    }
}
