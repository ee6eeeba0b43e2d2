/*
 * Blinks a recording indicator, made of an image view and a text view from the given container, by
 * flipping their alpha between 0 and 1 once a second. A coroutine does this and ends itself when
 * the shared recording flag turns false. toggleRecordAnim always stops any running blink first and
 * then starts a fresh one only when recording is true. View changes run on Dispatchers.Main, while
 * the loop waits on Dispatchers.IO.
 */
package com.lornenex.pro.dvr.app.ui.preview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.device.presenter.LiveViewContainer

class LiveViewAnimManager(
    private val binding: LiveViewContainer?
) {
    private var recordJob: Job? = null
    private var recording = false
    fun toggleRecordAnim(recording: Boolean) {
        stopRecordAnim()
        if (recording) {
            startRecordAnim()
        }
    }

    fun startRecordAnim() {
        // A second call while a blink is running is ignored, so two loops never fight over the
        // alpha.
        if (recordJob?.isActive == true) return
        recording = true
        recordJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            // Blink the recording indicator once a second until recording stops
            while (true) {
                if (!recording) {
                    withContext(Dispatchers.Main) {
                        binding?.ivRecordingState?.alpha = 0F
                        binding?.tvRecordingState?.alpha = 0F
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    binding?.ivRecordingState?.alpha =
                        if (binding?.ivRecordingState?.alpha == 1f) 0f else 1f
                    // The text copies the image's new alpha so both blink in step, or gets 0 when
                    // there is no image view.
                    binding?.tvRecordingState?.alpha = binding?.ivRecordingState?.alpha ?: 0f
                }
                try {
                    delay(1000)
                } catch (e: Exception) {
                    // keep looping; the next step ends the job once it is cancelled
                }
            }
        }
    }

    fun stopRecordAnim() {
        recording = false
        // The views are hidden here only when a job is still active; otherwise they keep their
        // current alpha.
        if (recordJob?.isActive == true) {
            binding?.ivRecordingState?.alpha = 0F
            binding?.tvRecordingState?.alpha = 0F
            recordJob?.cancel()
        }
    }
}
