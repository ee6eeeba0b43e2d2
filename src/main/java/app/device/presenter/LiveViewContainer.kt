/*
 * Holds nullable references to the live-view screen's widgets so they can be set one by one and
 * passed around as one value. Because it is a data class, two containers that hold the same widget
 * references compare equal. Only the seven buttons get click handling; the video frame, recording
 * indicators, text views and full-screen layout are only stored here.
 */
package app.device.presenter

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

data class LiveViewContainer(
    var videoView: FrameLayout? = null,
    var btnBack: AppCompatImageButton? = null,
    var btnMenu: AppCompatImageButton? = null,
    var ivRecordingState: AppCompatImageView? = null,
    var tvRecordingState: AppCompatTextView? = null,
    var tvRecordVideoSize: AppCompatTextView? = null,
    var btnChangeCamera: AppCompatImageButton? = null,
    var btnChangeScreen: AppCompatImageButton? = null,
    var btnAlbum: AppCompatImageButton? = null,
    var btnChangeRecordState: AppCompatImageButton? = null,
    var btnTakePicture: AppCompatImageButton? = null,
    var fullScreenContainer: ConstraintLayout? = null
) {
    /**
     * Every button gets the same listener, and any button that is still null is skipped, so the
     * listener's onClick must tell the buttons apart by the View it receives.
     */
    fun setClickListeners(listener: View.OnClickListener) {
        btnBack?.setOnClickListener(listener)
        btnMenu?.setOnClickListener(listener)
        btnChangeCamera?.setOnClickListener(listener)
        btnChangeScreen?.setOnClickListener(listener)
        btnChangeRecordState?.setOnClickListener(listener)
        btnTakePicture?.setOnClickListener(listener)
        btnAlbum?.setOnClickListener(listener)
    }
}
