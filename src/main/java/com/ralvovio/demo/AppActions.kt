package com.ralvovio.demo

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ralvovio.demo.ui.LoginActivity
import com.ralvovio.demo.ui.ParentActivity
import com.ralvovio.demo.ui.ParentPlusWebActivity
import com.ralvovio.demo.ui.ParentPlusWebPayActivity
import com.ralvovio.presentation.remote.AppConfig as RemoteConfig

/**
 * Actions several screens share: sign-in, the panel's pages, the store page and payment pages.
 */
object AppActions {

    fun openLogin(context: Context?) {
        ActivityNavigator.start(context, LoginActivity::class.java)
    }

    fun openPrivacyPolicy(context: Context?) {
        context ?: return
        openPanelPage(context, context.getString(R.string.mine_privacy), "/privacy")
    }

    fun showPrivacyPolicy(context: Context?) = openPrivacyPolicy(context)

    fun openWebsite(activity: ParentActivity?) {
        activity ?: return
        openPanelPage(activity, activity.getString(R.string.mine_website), "")
    }

    /** Opens the store page of [pkg], in the store app when there is one, else in the browser. */
    fun rateApp(context: Context?, pkg: String) {
        context ?: return
        try {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")))
        } catch (e: ActivityNotFoundException) {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
        }
    }

    fun openRatePage(context: Context) = rateApp(context, context.packageName)

    /** Opens a payment page, which closes itself once it reaches one of the configured pay addresses. */
    fun openUrl(context: Context?, title: String, url: String) {
        ActivityNavigator.start(context, ParentPlusWebPayActivity::class.java, arrayOf("title" to title, "url" to url))
    }

    private fun openPanelPage(context: Context, title: String, path: String) {
        val url = RemoteConfig.urlConfig.getBaseUrl().trimEnd('/') + path
        ActivityNavigator.start(context, ParentPlusWebActivity::class.java, arrayOf("title" to title, "url" to url))
    }

    private fun start(context: Context, intent: Intent) {
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
