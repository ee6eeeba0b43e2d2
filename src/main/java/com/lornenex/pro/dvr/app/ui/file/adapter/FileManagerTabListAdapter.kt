/*
 * Feeds a ViewPager2 with one FileListFrag page per FolderInfo, passing each page its position and
 * folder. updateFolders refills the one backing list in place, then reports a full removal
 * followed by a full insertion.
 */
package com.lornenex.pro.dvr.app.ui.file.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lornenex.app.lib.device.bean.FolderInfo
import com.lornenex.pro.dvr.app.ui.file.FileListFrag
import com.lornenex.pro.dvr.app.ui.file.FileManagerAct

class FileManagerTabListAdapter(act: FileManagerAct) : FragmentStateAdapter(act) {
    /**
     * updateFolders casts this to MutableList, so any list assigned here must be mutable.
     */
    var folders: List<FolderInfo> = ArrayList()

    fun updateFolders(list: List<FolderInfo>) {
        val current = folders as MutableList<FolderInfo>
        val oldSize = current.size
        // When a different list instance is passed in, its items are copied in after the old ones
        // are cleared.
        if (list !== current) {
            current.clear()
            if (list.isNotEmpty()) {
                (folders as MutableList<FolderInfo>).addAll(list)
            }
        } else {
            if (list.isNotEmpty()) {
                // the same list instance is passed in, so copy it before clearing
                val dropFiles = ArrayList(list)
                (folders as MutableList<FolderInfo>).clear()
                (folders as MutableList<FolderInfo>).addAll(dropFiles)
            } else {
                (folders as MutableList<FolderInfo>).clear()
            }
        }
        // With 3 old folders and 5 new ones, range 0–3 is removed and then 5 items are inserted.
        notifyItemRangeRemoved(0, oldSize)
        notifyItemRangeInserted(0, folders.size)
    }

    override fun createFragment(position: Int): Fragment {
        return FileListFrag.newInstance(position, folders[position])
    }

    override fun getItemCount(): Int {
        return folders.size
    }
}
