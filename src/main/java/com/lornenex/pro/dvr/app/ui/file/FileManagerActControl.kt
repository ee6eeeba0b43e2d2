/*
 * Switches a file screen between normal and edit modes. It relabels the edit and select buttons
 * and slides a bottom action panel in or out. updateEditMode keeps the current mode and does
 * nothing when asked for the same mode again. The two animation helpers move the panel by the
 * dp_56 dimension over 200 ms.
 */
package com.lornenex.pro.dvr.app.ui.file

import android.view.View
import android.widget.TextView
import app.res.R2
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.databinding.LayoutFileLocalControlBinding
import com.lornenex.pro.dvr.app.databinding.LayoutFileRemoteControlBinding
import me.yokeyword.fragmentation.SupportActivity

class FileManagerActControl(act: SupportActivity) {

    companion object {
        const val TAG = "FileManagerActControl"

        /**
         * The modes are consecutive ints from 0 to 3. updateEditMode treats any value outside
         * 1..3, MODE_NORMAL included, as leaving edit mode.
         */
        const val MODE_NORMAL = 0                   // 普通模式
        const val MODE_EDIT = MODE_NORMAL + 1       // 编辑模式
        const val MODE_SELECT_ALL = MODE_EDIT + 1   // 全选模式
        const val MODE_SELECT_NONE = MODE_SELECT_ALL + 1   // 全不选模式


        private fun hideView(view: View) {
            view.visibility = View.GONE
        }
    }

    private val activity: SupportActivity = act

    /**
     * Readable from outside, but changed only through updateEditMode.
     */
    var currentMode = MODE_NORMAL
        private set

    fun updateEditMode(
        mode: Int,
        categoryId: Long,
        btnEdit: TextView,
        btnSelector: TextView,
        localLayoutBinding: LayoutFileLocalControlBinding,
        remoteLayoutBinding: LayoutFileRemoteControlBinding
    ) {
        if (currentMode == mode) {
            return
        }
        currentMode = mode
        when (mode) {
            // Restores the default labels and slides the panel away.
            !in MODE_EDIT..MODE_SELECT_NONE -> {
                btnEdit.setText(R2.StringRes2.album_edit)
                btnSelector.setText(R2.StringRes2.album_edit_select_all)
                // Category 20 uses the remote panel. Every other category uses the local one.
                if (categoryId == 20L) {
                    hideWithAnimation(remoteLayoutBinding.root)
                } else {
                    hideWithAnimation(localLayoutBinding.root)
                }
            }

            // This is the only branch that shows the panel, so going from MODE_NORMAL straight to
            // a select mode changes the label but shows no panel. Coming back to MODE_EDIT from a
            // select mode replays the slide-in from the offset.
            MODE_EDIT -> {
                btnEdit.setText(R2.StringRes2.cancel)
                btnSelector.setText(R2.StringRes2.album_edit_select_all)
                if (categoryId == 20L) {
                    showWithAnimation(remoteLayoutBinding.root)
                } else {
                    showWithAnimation(localLayoutBinding.root)
                }
            }

            // The select modes only relabel the selector button and leave the panel as it is.
            MODE_SELECT_ALL -> {
                btnSelector.setText(R2.StringRes2.album_edit_select_all)
            }

            MODE_SELECT_NONE -> {
                btnSelector.setText(R2.StringRes2.album_edit_select_none)
            }
        }
    }

    private fun hideWithAnimation(view: View) {
        // Slides the panel down by dp_56, then sets it to GONE once the animation ends.
        view.animate()
            .translationY(activity.resources.getDimension(R.dimen.dp_56))
            .setDuration(200)
            .withEndAction {
                hideView(view)
            }
            .start()
    }

    private fun showWithAnimation(view: View) {
        view.visibility = View.VISIBLE
        // The panel is made visible and moved down first, so it starts below its place and slides
        // up to 0.
        view.translationY = activity.resources.getDimension(R.dimen.dp_56)
        view.animate()
            .translationY(0f)
            .setDuration(200)
            .start()
    }
}
