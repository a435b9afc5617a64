/*
 * Hosts a web page in a fragment, loading the address and optional header bundle from its
 * arguments once the view has been created. The CustomWebView's loading listener drives the
 * progress bar and the refresh container. It also forwards page and custom-view events to
 * protected hooks. Unlike the activity, it does not turn load errors into an error page. Only the
 * address is kept between loads, so refresh and error retries call loadUrl without the argument
 * headers. The host can call onBackPressed to step back through web history.
 */
package com.ralvovio.demo.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ralvovio.common.widget.plus.LoadingType
import com.ralvovio.demo.R
import com.ralvovio.demo.widget.webview.CustomWebView
import kotlinx.android.synthetic.main.fragment_web_view.*

open class ParentPlusWebFragment : ParentFragment() {

    // Set by the argument read in onViewCreated and then overwritten by loadUrl with the
    // normalised address.
    private var url: String? = null
    // True means the web view used the back step; false leaves back handling to the host.
    override fun onBackPressed(): Boolean {
        if (plus_content_view.canGoBack()) {
            plus_content_view.goBack()
            return true
        }
        return false
    }

    private var showProgress = true

    // Refresh and retry both repeat the last address with loadUrl's default headers, which go out
    // as an empty map.
    private fun refreshUrl() {
        loadUrl(url)
    }

    private fun retryUrl() {
        loadUrl(url)
    }

    protected fun onLoadError() {

    }

    protected fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {

    }

    protected open fun onRefreshComplete() {

    }

    protected fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {

    }

    protected open fun onPageFinished(webView: WebView, url: String) {

    }

    protected open fun getLayoutId(): Int = R.layout.fragment_web_view

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated layout must contain the plus_content_view, plus_refresh_view and
        // web_progress ids used in onViewCreated.
        return inflater.inflate(getLayoutId(), container, false)
    }

    fun loadUrl(url: String?, header: Map<String, String>? = null) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Fall back to http when the address has no scheme
        this.url = if (url!!.startsWith("http://") || url.startsWith("https://")) {
            url
        } else {
            "http://$url"
        }
        plus_content_view.loadUrl(this.url ?: "", header ?: HashMap())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Uses a safe call because the synthetic view lookup can resolve to null once the view is
        // gone.
        plus_content_view?.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        plus_refresh_view.setErrorView(
            LayoutInflater.from(context).inflate(R.layout.plus_page_error, null)
        )
        plus_refresh_view.errorView.visibility = View.GONE
        plus_refresh_view.errorView.findViewById<View>(R.id.btnRefresh).setOnClickListener {
            // The error page's button reloads the web view directly rather than through retryUrl.
            plus_content_view.reload()
        }

        plus_content_view.setOnSafeSslError(true)
        plus_content_view.addWebInterface(this)
        plus_content_view.setOnLoadingListener(object : CustomWebView.EmptyLoadingListener() {

            // Tracks whether the current page has finished: every onPageStarted resets it,
            // onPageFinished sets it, and only onError reads it.
            private var pageFinished = false

            override fun onStart() {
                if (showProgress) {
                    // The listener uses safe calls on views because callbacks can arrive after
                    // onDestroyView, when the fragment's synthetic views resolve to null.
                    web_progress?.run {
                        visibility = View.VISIBLE
                    }
                }
                plus_refresh_view?.setLoadingType(LoadingType.Refresh)
                plus_content_view?.visibility = View.VISIBLE
            }

            override fun onLoadSuccess() {
                web_progress?.run {
                    visibility = View.GONE
                }
            }

            override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
                this@ParentPlusWebFragment.onPageStarted(webView, url, bitmap)
                pageFinished = false
            }

            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                this@ParentPlusWebFragment.onPageFinished(webView, url)
                pageFinished = true

            }

            // Ends any refresh indicator first, then notifies subclasses through
            // onRefreshComplete.
            override fun onLoadComplete() {
                plus_refresh_view?.run {
                    this.finishRefresh()
                }
                this@ParentPlusWebFragment.onRefreshComplete()
            }

            override fun onProgressChanged(newProgress: Int) {
                web_progress?.run {
                    progress = newProgress
                }
            }

            override fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {
                super.onShowCustomView(view, customViewCallback)
                this@ParentPlusWebFragment.onShowCustomView(view, customViewCallback)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                this@ParentPlusWebFragment.onLoadError()
            }

            override fun onError(errorCode: Int) {
                // Load errors are not turned into an error page in the fragment
                if (pageFinished) {
                }
            }
        })

        // Pull refresh and load-more are off, so these listeners only serve as reload entry
        // points.
        plus_refresh_view.run {
            this.isLoadMoreEnabled = false
            this.isRefreshEnabled = false
            this.setOnRefreshListener {
                refreshUrl()
            }
            this.setOnErrorListener {
                retryUrl()
            }
        }

        // Arguments are read only here, so each new view creation loads the address again.
        if (arguments != null && arguments!!.containsKey("url")) {
            url = arguments?.run {
                this.getString("url")
            }
            val header = arguments?.run { this.getBundle("header") }
            var headerMap: HashMap<String, String>? = null
            if (header != null) {
                headerMap = HashMap()
                for (key in header.keySet()) {
                    // Each bundle value is read as a string; a missing or non-string value becomes
                    // an empty string.
                    headerMap[key] = header.getString(key) ?: ""
                }
            }
            // If the "url" key holds null, loadUrl returns without loading anything.
            loadUrl(url, headerMap)
        }
    }
}
