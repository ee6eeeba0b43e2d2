/*
 * A plain WebViewClient keeps link navigation inside the view. The chrome client copies each
 * progress report onto the optional bar, which the caller assigns after construction.
 */
package com.lornenex.pro.dvr.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * WebView that opens links in itself and shows its loading progress on progressBar.
 */
class MyWebView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : WebView(context, attrs) {

    var progressBar: ProgressBar? = null

    init {
        webViewClient = WebViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                progressBar?.progress = newProgress
                // At 100 the bar is hidden, and any lower value shows it again, so a new page load
                // brings it back. With no bar set, progress reports are simply dropped.
                progressBar?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
    }
}
