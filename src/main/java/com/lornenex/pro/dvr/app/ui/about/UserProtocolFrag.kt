/*
 * Shows the user agreement in a WebView, loading a bundled asset whose file name comes from a
 * string resource. The fragment also passes its pause, resume and destroy events on to the
 * WebView.
 */
package com.lornenex.pro.dvr.app.ui.about

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseFragment
import app.res.R2.StringRes2

class UserProtocolFrag : BaseFragment() {
    override fun getLayoutId(): Int = R.layout.frag_user_protocol

    private lateinit var webview: WebView

    override fun onDestroy() {
        super.onDestroy()
        // The lifecycle guards skip the WebView when initToolbar has not assigned it yet.
        if (::webview.isInitialized) {
            webview.destroy()
        }
    }

    /**
     * Depends on initToolbar having already assigned webview; otherwise the lateinit access
     * throws.
     */
    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        webview.overScrollMode = View.OVER_SCROLL_NEVER
        webview.loadUrl("file:///android_asset/" + webview.resources.getString(StringRes2.user_protocol_content))
    }

    override fun onPause() {
        super.onPause()
        if (::webview.isInitialized) {
            webview.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (::webview.isInitialized) {
            webview.onResume()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        webview = findViewById(R.id.webview) as WebView
    }
}
