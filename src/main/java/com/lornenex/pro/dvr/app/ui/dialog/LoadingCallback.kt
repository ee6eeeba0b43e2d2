/*
 * Reports the three ways a loading operation can end: success, failure or cancellation.
 */
package com.lornenex.pro.dvr.app.ui.dialog

interface LoadingCallback {
    fun onSuccess()

    fun onFailure()

    fun onCancel()
}
