package com.ralvovio.demo.ui

import android.graphics.Bitmap
import android.webkit.WebView
import com.ralvovio.presentation.remote.AppConfig

open class ParentPlusWebPayActivity : ParentPlusWebActivity() {

    override fun onPageStarted(webView: WebView?, s: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, s, bitmap)
        // Close the page once it navigates to one of the configured pay addresses
        val payUrls = AppConfig.payUrls?.map { url ->
            url.replace("https://", "").replace("http://", "").replace("/", "")
        }
        payUrls?.forEach { url ->
            if (s?.replaceFirst("https://", "")?.replaceFirst("http://", "")?.startsWith(url) == true) {
                finish()
            }
        }
    }
}
