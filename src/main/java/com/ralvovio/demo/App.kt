package com.ralvovio.demo

import android.app.Application
import android.content.Context
import com.ralvovio.demo.utils.adv.AdsHelper
import com.ralvovio.presentation.remote.AppConfig as RemoteConfig

/**
 * Keeps the application context for the helpers that take none, prepares the ads and loads the
 * remote config.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        // applies the kept night mode
        AdManager.getInstance()
        AdsHelper.prepare(this)
        AdsHelper.prepareExtra(this)
        RemoteConfig.load()
    }

    companion object {
        @JvmStatic
        lateinit var context: Context
            private set
    }
}
