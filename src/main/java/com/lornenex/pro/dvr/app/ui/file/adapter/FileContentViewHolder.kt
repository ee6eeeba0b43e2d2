/*
 * Binds one FileInfo to a media cell inside the FolderInfo given at construction. The folder's id
 * and parent id decide the lock and download badges. Substrings of the file name pick the tag
 * icon, the selector flags set the checkbox, Glide loads the thumbnail, and the cell shows the
 * creation time. The thumbnail request reports its outcome to ImageLoaderImpl. The whole bind runs
 * inside one try/catch that prints and swallows exceptions, so a failure partway leaves the cell
 * partly updated.
 */
package com.lornenex.pro.dvr.app.ui.file.adapter

import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.ItemFileContentBinding
import com.lornenex.pro.dvr.app.mvp.file.model.ImageLoaderImpl
import com.lordenor.lib.recyclerview.adapter.BaseViewHolder
import com.lornenex.pro.dvr.app.GlideApp

class FileContentViewHolder(private val itemBinding: ItemFileContentBinding, private val folderInfo: FolderInfo) :
    BaseViewHolder<FileInfo>(itemBinding.root) {

    companion object {
        const val TAG = "FileContentViewHolder"
    }

    override fun bind(data: FileInfo) {
        try {
            // the lock badge is only shown in folders 102 and 202
            itemBinding.albumLock.visibility =
                if (folderInfo.idValue == 102L || folderInfo.idValue == 202L) View.VISIBLE else View.INVISIBLE

            // The checks run in order and the first match wins, so a name holding both "crop" and
            // "watermark" gets the crop tag. The match is case-sensitive, and a null name falls
            // through to the hidden branch.
            if (data.name?.contains("crop") == true) {
                itemBinding.ivTag.visibility = View.VISIBLE
                GlideApp.with(itemBinding.ivTag).asDrawable().dontAnimate()
                    .load(R.drawable.tag_crop)
                    .into(itemBinding.ivTag)
            } else if (data.name?.contains("watermark") == true) {
                itemBinding.ivTag.visibility = View.VISIBLE
                GlideApp.with(itemBinding.ivTag).asDrawable().dontAnimate()
                    .load(R.drawable.tag_watermark)
                    .into(itemBinding.ivTag)
            } else if (data.name?.contains("parking") == true) {
                itemBinding.ivTag.visibility = View.VISIBLE
                GlideApp.with(itemBinding.ivTag).asDrawable().dontAnimate()
                    .load(R.drawable.ic_parking_tag)
                    .into(itemBinding.ivTag)
            } else {
                // INVISIBLE keeps the layout space, and the download badge below reads this
                // visibility, so this block must run before that check.
                itemBinding.ivTag.visibility = View.INVISIBLE
            }

            // the download badge needs parent folder 20, a local copy and no other tag
            itemBinding.albumDownloadStatus.visibility =
                if (folderInfo.parentIdValue == 20L && !data.localPath.isNullOrEmpty() && itemBinding.ivTag.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE

            if (data.isEnableSelector) {
                itemBinding.albumCheckbox.visibility = View.VISIBLE
                itemBinding.albumCheckboxCover.visibility = View.VISIBLE
            } else {
                // The cover is removed from layout, while the checkbox stays INVISIBLE and keeps
                // its space.
                itemBinding.albumCheckboxCover.visibility = View.GONE
                itemBinding.albumCheckbox.visibility = View.INVISIBLE
            }

            // This is set on every bind, even when the checkbox is hidden, so a recycled cell
            // never keeps an old selection.
            itemBinding.albumCheckbox.isSelected = data.isSelected

            // A null or empty path loads the placeholder drawable as the model itself, so the
            // request always has a model, and the placeholder and error images are the same.
            GlideApp.with(itemView.context).load(
                if (data.thumbnailPath.isNullOrEmpty()) R.drawable.file_place_holder else data.thumbnailPath
            )
                .placeholder(R.drawable.file_place_holder)
                .error(R.drawable.file_place_holder)
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the file itself is reported, with false.
                        ImageLoaderImpl.obtain(itemBinding.ivMediaThumbnail.context)
                            .notifyImageLoadResult(data, false)
                        Log.e("TAG", "onLoadFailed: model[$model]")
                        // Returning false lets Glide go on and apply the error drawable.
                        return false
                    }

                    override fun onResourceReady(
                        drawable: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // With no thumbnail path the ready resource is only the placeholder, so
                        // success is reported only for a real thumbnail, passing null rather than
                        // the file.
                        if (!data.thumbnailPath.isNullOrEmpty()) {
                            ImageLoaderImpl.obtain(itemBinding.ivMediaThumbnail.context)
                                .notifyImageLoadResult(null, true)
                        }
                        return false
                    }
                })
                .into(itemBinding.ivMediaThumbnail)

            itemBinding.albumLength.text = data.createTime

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
