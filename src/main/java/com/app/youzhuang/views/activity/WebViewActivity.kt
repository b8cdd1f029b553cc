/*
 * Shows a web page under a title. It reads a Pair of a title string resource and a URL from one
 * intent extra, sets the title, loads the URL into the WebView and finishes when the back button
 * is tapped. showClose is the entry point that packs that pair into the intent.
 */
package com.app.youzhuang.views.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.core.annotations.LayoutId
import android.support.core.base.EmptyViewModel
import android.support.core.extensions.put
import android.webkit.WebView
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.app.AppActivity

/**
 * Shows a web page under its title: the request is the title's string resource and the page's url.
 */
@LayoutId(R.layout.activity_web_view)
class WebViewActivity : AppActivity<EmptyViewModel>() {

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is unchecked. An intent without this extra, or with another type stored under
        // it, fails right here.
        val request = intent.getSerializableExtra(REQUEST) as Pair<Int, String>
        findViewById<TextView>(R.id.tvTitle).setText(request.first)
        findViewById<WebView>(R.id.webView).loadUrl(request.second)
        findViewById<TextView>(R.id.btBack).setOnClickListener { finish() }
    }

    companion object {
        private const val REQUEST = "request"

        fun showClose(activity: Activity, request: Pair<Int, String>) {
            // Kotlin's Pair is Serializable, so the title and the URL travel together as one extra
            // under REQUEST.
            activity.startActivity(Intent(activity, WebViewActivity::class.java).put(REQUEST to request))
        }
    }
}
