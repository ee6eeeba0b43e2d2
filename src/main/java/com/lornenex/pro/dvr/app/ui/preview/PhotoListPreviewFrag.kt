/*
 * Shows device photos in a swipeable pager, starting from the file passed in the activity intent
 * under "media_info". onCreate reads that file, onLazyInitView asks the presenter for the full
 * list, and showPreviewList fills the adapter and jumps to the reported position. fileInfo follows
 * the page on screen: updateMenu resets it on each page change, and the menu handlers and
 * DismissListener read it. Sharing a file with no local copy adds a download task and shows a
 * download dialog; closing that dialog refreshes the file, and onFileInfoRefreshed then shares it.
 */
package com.lornenex.pro.dvr.app.ui.preview

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lornenex.app.lib.device.module.DeviceFileInfo
import com.lornenex.app.lib.device.module.PreviewMediaInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseMVPFragment
import com.lornenex.pro.dvr.app.ui.media.MediaDownloadDialogFrag
import android.widget.FrameLayout
import app.device.presenter.DeviceFileView
import app.device.presenter.PreviewPresenter
import app.device.presenter.PreviewView

class PhotoListPreviewFrag : BaseMVPFragment<DeviceFileView, PreviewPresenter>(), PreviewView {

    lateinit var viewPager: ViewPager
    lateinit var tvImgNum: TextView

    /**
     * Holds the intent's file until the list loads, then the current page's file; DismissListener
     * reads it.
     */
    var fileInfo: DeviceFileInfo? = null
    /**
     * Null until showPreviewList runs, so the adapter reports zero pages before then.
     */
    private var fileInfoList: List<DeviceFileInfo>? = null

    private lateinit var photoPagerAdapter: PhotoPagerAdapter

    /**
     * Created once on first use, so every download dialog gets the same listener.
     */
    private val dismissListener: DismissListener by lazy { DismissListener(this) }

    override fun getLayoutId(): Int {
        return R.layout.frag_photo_list_preview
    }

    fun isToolbarVisible(): Boolean {
        return true
    }

    override fun createPresenter(): PreviewPresenter {
        return PreviewPresenter(_mActivity)
    }

    override fun initToolbar() {
        super.initToolbar()
        viewPager = findViewById(R.id.view_pager_photo_preview)
        tvImgNum = findViewById(R.id.tv_img_num)

        // showPreviewList attaches this adapter, so it must exist before the presenter delivers
        // the list.
        photoPagerAdapter = PhotoPagerAdapter()

        // Returns true only for save and share, marking those clicks handled; other items are left
        // unconsumed.
        toolbar?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.menu_save -> {
                    // Does nothing when no file is current.
                    fileInfo?.let { presenter.saveFileToAlbum(it) }
                    return@setOnMenuItemClickListener true
                }
                R.id.menu_share -> {
                    fileInfo?.let {
                        // With no local copy, the presenter fetches the file first, and sharing
                        // happens later in onFileInfoRefreshed.
                        if (it.localPath == null) {
                            presenter.addDownloadTask(it)
                        } else {
                            if (it.localPath.contains(requireContext().packageName, true)) {
                                FileOpenHelper.share(it, requireActivity())
                            } else {
                                FileOpenHelper.share(it, requireActivity())
                            }

                        }
                    }
                    return@setOnMenuItemClickListener true
                }
            }
            return@setOnMenuItemClickListener false
        }

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The label is 1-based: with 5 photos, position 0 shows "1/5".
            override fun onPageSelected(position: Int) {
                tvImgNum.text = "${position + 1}/${photoPagerAdapter.count}"
                updateMenu()
            }

        })
    }

    override fun showPreviewList(photoInfo: PreviewMediaInfo) {
        fileInfoList = photoInfo.fileInfoList

        // Notifying around attaching the adapter, with getItemPosition returning POSITION_NONE,
        // makes the pager rebuild every page from the new list.
        photoPagerAdapter.notifyDataSetChanged()
        viewPager.adapter = photoPagerAdapter
        photoPagerAdapter.notifyDataSetChanged()

        // false jumps without animation; if the target equals the current page, onPageSelected may
        // not fire, so the label and menu are set directly below.
        viewPager.setCurrentItem(photoInfo.position, false)
        tvImgNum.text = "${viewPager.currentItem + 1}/${photoPagerAdapter.count}"

        updateMenu()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Relies on onCreate having read "media_info"; a missing extra makes this throw.
        presenter.loadPreviewList(fileInfo!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the intent has no "media_info" extra.
        fileInfo = _mActivity.intent.getParcelableExtra("media_info")
    }

    override fun getToolbarTitle(): String? {
        return presenter.getWifiSsid()
    }

    /**
     * Copies the new local path onto the current file, sets result code 2, rebuilds the menu for
     * the new path and then shares.
     */
    override fun onFileInfoRefreshed(result: DeviceFileInfo) {
        fileInfo?.localPath = result.localPath
        _mActivity.setResult(2)
        updateMenu()
        FileOpenHelper.share(result, requireActivity())
    }

    /**
     * After a save, only the share menu is shown, and the saved file is returned to the caller
     * under "file_status" with result code 4.
     */
    override fun onFileSaved(fileInfo: DeviceFileInfo) {
        toolbar!!.menu.clear()
        toolbar!!.inflateMenu(R.menu.menu_share)
        this.fileInfo = fileInfo
        val data = Intent()
        data.putExtra("file_status", this.fileInfo)
        _mActivity.setResult(4, data)
    }

    /**
     * Dismissing this child dialog runs DismissListener, which asks the presenter to refresh
     * fileInfo.
     */
    override fun onDownloadTaskAdded() {
        val fragment =
            MediaDownloadDialogFrag.newInstance(3)
        fragment.setDismissListener(dismissListener)
        fragment.show(childFragmentManager, MediaDownloadDialogFrag::class.java.name)
    }

    /**
     * These PreviewView callbacks are left empty on this screen.
     */
    override fun showPreview(content: FrameLayout, highResolution: Boolean) {
    }

    override fun updateLockStatus(success: Boolean) {
    }

    override fun showLoading() {
    }

    // Shows the current page's file in the title and picks the menu by where its local copy is stored.
    private fun updateMenu() {
        // Needs fileInfoList loaded; both callers run only after showPreviewList has set it.
        fileInfo = fileInfoList!![viewPager.currentItem]
        fileInfo?.let { info ->
            toolbar?.toolbarTitle?.text = info.createTime
            toolbar?.menu?.clear()
            // A local path that contains the package name, ignoring case, gets save and share; any
            // other path, or no path, gets share only.
            if (info.localPath != null && info.localPath.isNotEmpty()) {
                if (info.localPath.contains(requireContext().packageName, true)) {
                    toolbar?.inflateMenu(R.menu.menu_share_save)
                } else {
                    toolbar?.inflateMenu(R.menu.menu_share)
                }
            } else {
                toolbar?.inflateMenu(R.menu.menu_share)
            }
        }
    }

    /**
     * Inner, so pages read the fragment's current fileInfoList; the state adapter discards
     * off-screen page fragments and keeps only their saved state.
     */
    inner class PhotoPagerAdapter :
        FragmentStatePagerAdapter(childFragmentManager) {

        override fun getItem(position: Int): Fragment {
            // Each file gets its own PhotoPreviewFrag, built when its page comes into range.
            return PhotoPreviewFrag.newInstance(fileInfoList!![position])
        }

        // Forces every page to be rebuilt on notifyDataSetChanged.
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun getCount(): Int {
            return fileInfoList?.size ?: 0
        }
    }

}
