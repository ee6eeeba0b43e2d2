/*
 * Fills the empty-state cell for the folder given at construction, using only the folder id and
 * not the FileInfo passed in. Each branch of the if-expression starts a Glide load of the matching
 * icon into the empty image. Its last expression, the hint string, becomes the tip text.
 */
package com.lornenex.pro.dvr.app.ui.file.adapter

import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.ItemFileEmptyBinding
import com.lordenor.lib.recyclerview.adapter.BaseViewHolder
import com.lornenex.pro.dvr.app.GlideApp

class FileEmptyViewHolder(private val itemBinding: ItemFileEmptyBinding, private val folderInfo: FolderInfo) :
    BaseViewHolder<FileInfo>(itemBinding.root) {

    override fun bind(data: FileInfo) {
        // folders 203 and 103 hold photos, all others movies
        itemBinding.noMediaTip.text =
            if (folderInfo.idValue == 203L || folderInfo.idValue == 103L) {
                // The load is a side effect inside the expression, and only the getString result
                // below is assigned to the text.
                GlideApp.with(itemBinding.emptyImage).asDrawable()
                    .load(R.drawable.icon_no_photo)
                    .into(itemBinding.emptyImage)
                itemBinding.noMediaTip.context.resources.getString(R.string.album_no_photo_hint)
            } else {
                GlideApp.with(itemBinding.emptyImage).asDrawable()
                    .load(R.drawable.icon_no_movie)
                    .into(itemBinding.emptyImage)
                itemBinding.noMediaTip.context.resources.getString(R.string.album_no_movie_hint)
            }
    }
}
