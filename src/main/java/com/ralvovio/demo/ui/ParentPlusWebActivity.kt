/*
 * Hosts a web page in an activity, loading either an address with optional headers or raw HTML
 * taken from the launch intent. The CustomWebView's loading listener drives the progress bar and
 * the refresh container's loading and error states. It also forwards page and custom-view events
 * to protected hooks that subclasses can override. Pull refresh and load-more are turned off, so
 * the refresh and error listeners act as retries that repeat the last address with the stored
 * headers.
 */
package com.ralvovio.demo.ui

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.ralvovio.common.widget.plus.LoadingType
import com.ralvovio.demo.R
import com.ralvovio.demo.widget.webview.CustomWebView
import kotlinx.android.synthetic.main.activity_web_view.*

open class ParentPlusWebActivity : ParentActivity() {

    // Last address after scheme normalisation in loadUrl; stays null until a non-empty address has
    // been loaded.
    private var url: String? = null
    // Headers copied from the launch intent, kept so that refresh and error retries send them
    // again.
    private var headers: Map<String, String>? = null
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        plus_refresh_view.setErrorView(
            LayoutInflater.from(viewContext).inflate(R.layout.plus_page_error, null)
        )
        // Hidden at start; onError brings it back through showError.
        plus_refresh_view.errorView.visibility = View.GONE
        // The error page's button reloads the web view directly instead of going through loadUrl.
        plus_refresh_view.errorView.findViewById<View>(R.id.btnRefresh).setOnClickListener {
            plus_content_view.reload()
        }

        plus_content_view.setOnSafeSslError(true)
        plus_content_view.addWebInterface(this)
        plus_content_view.setOnLoadingListener(object : CustomWebView.EmptyLoadingListener() {

            override fun onStart() {
                // The progress bar appears only while showProgress is set, and is hidden again on
                // success or on error.
                if (showProgress) {
                    web_progress.visibility = View.VISIBLE
                }
                // Puts the refresh container into its refresh loading state for every new load.
                plus_refresh_view.setLoadingType(LoadingType.Refresh)
                plus_content_view.visibility = View.VISIBLE
            }

            override fun onLoadSuccess() {
                web_progress.visibility = View.GONE
            }

            override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
                super.onPageStarted(webView, url, bitmap)
                this@ParentPlusWebActivity.onPageStarted(webView, url, bitmap)
            }

            override fun onPageFinished(webView: WebView, url: String) {
                super.onPageFinished(webView, url)
                this@ParentPlusWebActivity.onPageFinished(webView, url)
            }

            // Ends any running refresh indicator before telling subclasses through
            // onRefreshComplete.
            override fun onLoadComplete() {
                plus_refresh_view.finishRefresh()
                this@ParentPlusWebActivity.onRefreshComplete()
            }

            override fun onProgressChanged(newProgress: Int) {
                web_progress.progress = newProgress
            }

            override fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {
                super.onShowCustomView(view, customViewCallback)
                this@ParentPlusWebActivity.onShowCustomView(view, customViewCallback)
            }

            override fun onHideCustomView() {
                super.onHideCustomView()
                this@ParentPlusWebActivity.onLoadError()
            }

            // On failure the content becomes invisible rather than gone and the error page is
            // shown; the next onStart makes the content visible again.
            override fun onError(errorCode: Int) {
                web_progress.visibility = View.GONE
                plus_content_view.visibility = View.INVISIBLE
                plus_refresh_view.showError()
            }
        })

        plus_refresh_view.isLoadMoreEnabled = false
        plus_refresh_view.isRefreshEnabled = false
        // Both listeners repeat the same request, so a retry also carries the original headers.
        plus_refresh_view.setOnRefreshListener {
            loadUrl(url, headers)
        }
        plus_refresh_view.setOnErrorListener {
            loadUrl(url, headers)
        }

        if (intent.hasExtra("title")) {
            titleText = intent.getStringExtra("title")
        }
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url")
            val header = intent.getBundleExtra("header")
            // Each bundle value is read as a string; a missing or non-string value is stored as an
            // empty string.
            var headerMap: HashMap<String, String>? = null
            if (header != null) {
                headerMap = HashMap()
                for (key in header.keySet()) {
                    headerMap[key] = header.getString(key) ?: ""
                }
            }
            headers = headerMap
            loadUrl(url, headerMap)
        }
        // When both url and data extras are present, the HTML load is issued after the address
        // load.
        if (intent.hasExtra("data")) {
            loadHtml(intent.getStringExtra("data"))
        }
    }

    private var showProgress = true

    protected fun onLoadError() {

    }

    protected fun onShowCustomView(view: View, customViewCallback: WebChromeClient.CustomViewCallback) {

    }

    protected open fun onRefreshComplete() {

    }

    protected open fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {

    }

    protected fun onPageFinished(webView: WebView, url: String) {

    }

    protected open fun getLayoutId(): Int = R.layout.activity_web_view

    fun loadHtml(html: String?) {
        plus_content_view.loadData(html ?: "", "text/html", "UTF-8")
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
        // Null headers are sent as an empty map.
        plus_content_view.loadUrl(this.url ?: "", header ?: HashMap())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subclasses can swap the layout through getLayoutId, but it must still contain the
        // plus_content_view, plus_refresh_view and web_progress ids that onInitView uses.
        setContentView(getLayoutId())
    }

    override fun onDestroy() {
        super.onDestroy()
        plus_content_view.destroy()
    }

    // The back key first steps back through the web view's history; default handling runs only
    // when there is nothing to go back to.
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (plus_content_view.canGoBack()) {
                plus_content_view.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
