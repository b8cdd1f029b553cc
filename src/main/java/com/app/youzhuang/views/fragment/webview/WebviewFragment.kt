package com.app.youzhuang.views.fragment.webview

import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.argument
import android.support.core.extensions.toBundle
import android.support.core.functional.Navigable
import android.webkit.WebView
import android.webkit.WebViewClient
import com.app.youzhuang.R
import com.app.youzhuang.annotations.ActionBarOptions
import com.app.youzhuang.app.AppFragment
import com.app.youzhuang.extensions.animNavigate
import com.app.youzhuang.widgets.AppActionBar

/**
 * Shows a web page inside the current screen: the request is the title's string resource and the
 * page's url. The action bar takes the title once the fragment has started.
 */
@LayoutId(R.layout.fragment_webview)
@ActionBarOptions(visible = true, visibleHome = false)
class WebviewFragment : AppFragment<EmptyViewModel>() {

    private val request by argument<Pair<Int, String>>()

    override fun initView() {
        super.initView()
        requireView().findViewById<WebView>(R.id.webView).apply {
            // A plain WebViewClient keeps links inside this WebView instead of handing them to a
            // browser app.
            webViewClient = WebViewClient()
            loadUrl(request.second)
        }
    }

    override fun onFragmentStarted() {
        super.onFragmentStarted()
        // If no action bar is found the title is skipped.
        appActivity.findViewById<AppActionBar>(R.id.appActionBar)?.showTitle(request.first)
    }

    companion object {
        /**
         * The pair travels in the bundle and comes back through request.
         */
        fun show(nav: Navigable, request: Pair<Int, String>) =
            nav.animNavigate(R.id.webviewFragment, request.toBundle())
    }
}
