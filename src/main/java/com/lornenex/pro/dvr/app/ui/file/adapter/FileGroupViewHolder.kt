/*
 * Shows the group header name from FileInfo.groupName, printing and ignoring any exception thrown
 * while binding.
 */
package com.lornenex.pro.dvr.app.ui.file.adapter

import com.lornenex.app.lib.device.bean.FileInfo
import com.lornenex.pro.dvr.app.databinding.ItemFileGroupBinding
import com.lordenor.lib.recyclerview.adapter.BaseViewHolder

class FileGroupViewHolder(private val itemBinding: ItemFileGroupBinding) :
    BaseViewHolder<FileInfo>(itemBinding.root) {
    override fun bind(data: FileInfo) {
        try {
            itemBinding.timeTitle.text = data.groupName
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
