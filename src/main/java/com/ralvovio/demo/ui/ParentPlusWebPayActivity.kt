/*
 * Web activity that closes itself as soon as a page starts loading an address that begins with one
 * of the pay addresses from AppConfig.
 */
package com.ralvovio.demo.ui

import android.graphics.Bitmap
import android.webkit.WebView
import com.ralvovio.presentation.remote.AppConfig

open class ParentPlusWebPayActivity : ParentPlusWebActivity() {

    override fun onPageStarted(webView: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(webView, url, bitmap)
        // Close the page once it navigates to one of the configured pay addresses
        val payUrls = AppConfig.payUrls?.map { payUrl ->
            payUrl.replace("https://", "").replace("http://", "").replace("/", "")
        }
        payUrls?.forEach { payUrl ->
            if (url?.replaceFirst("https://", "")?.replaceFirst("http://", "")?.startsWith(payUrl) == true) {
                finish()
            }
        }
    }
}
