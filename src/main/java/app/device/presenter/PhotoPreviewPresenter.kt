/*
 * Presenter for PhotoPreviewView that adds nothing beyond BaseUrlPresenter.
 */
package app.device.presenter

import android.content.Context
import com.lornenex.app.lib.device.mvp.BaseUrlPresenter

class PhotoPreviewPresenter(context: Context) : BaseUrlPresenter<PhotoPreviewView>(context)
