/*
 * Shows a web page inside a fragment. newInstance stores the url and title under KEY_URL and
 * KEY_TITLE, and onCreate reads them back into fields. initToolbar binds the views, sets the title
 * and back action, and links the progress bar. onLazyInitView then loads the url, which depends on
 * web_view having already been assigned by initToolbar.
 */
package com.lornenex.pro.dvr.app.ui.web

import android.os.Bundle
import android.widget.ProgressBar
import com.lornenex.pro.dvr.app.R
import com.lornenex.pro.dvr.app.base.BaseFragment
import com.lornenex.pro.dvr.app.widget.MyWebView
import com.lordenor.lib.widget.AppToolbar
import com.gyf.immersionbar.ImmersionBar

/**
 * Shows a web page under a toolbar carrying the given title.
 */
class WebContentFrag : BaseFragment() {
    var url: String? = null
    var title: String = ""
    override fun getLayoutId(): Int = R.layout.frag_ad_details_info

    lateinit var web_view: MyWebView
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = arguments
        url = arguments?.getString(KEY_URL)
        // Falls back to an empty string when the arguments or the key are missing, so title is
        // never null.
        title = arguments?.getString(KEY_TITLE, "") ?: ""
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // Throws if the url argument was absent, or if web_view has not been bound yet.
        web_view.loadUrl(url!!)
    }

    override fun initToolbar() {
        ImmersionBar.with(this)
            .statusBarView(R.id.status_bar)
            .statusBarDarkFont(false, 0.3f)
            .init()

        toolbar = findViewById(R.id.toolbar) as AppToolbar
        web_view = findViewById(R.id.web_view) as MyWebView
        progressBar = findViewById(R.id.progressBar) as ProgressBar

        toolbar.toolbarTitle?.text = title
        toolbar.setNavigationOnClickListener {
            // Back finishes the whole host activity rather than popping just this fragment.
            _mActivity.finish()
        }
        web_view.progressBar = progressBar
    }

    companion object {
        fun newInstance(url: String, title: String): WebContentFrag {
            val arguments = Bundle()
            arguments.putString(KEY_URL, url)
            arguments.putString(KEY_TITLE, title)
            val fragment = WebContentFrag()
            fragment.arguments = arguments
            return fragment
        }

        /**
         * newInstance and onCreate share these keys, so renaming one affects both sides.
         */
        const val KEY_URL: String = "url"
        const val KEY_TITLE: String = "title"
    }
}
