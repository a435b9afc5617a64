package com.ralvovio.presentation.remote

import android.content.Context
import com.ralvovio.demo.App
import com.ralvovio.demo.LogUtil
import com.ralvovio.presentation.bean.Animator
import com.ralvovio.presentation.bean.PanelConfig
import com.ralvovio.presentation.bean.Version
import io.reactivex.Single
import java.util.concurrent.TimeUnit

/**
 * The panel's remote config (contacts, check-in, animations, pay addresses, newest version) and the
 * panel address.
 */
object AppConfig {
    private val STALE_AFTER = TimeUnit.MINUTES.toMillis(30)

    /** The panel address: a setting, by default a loopback address. */
    class UrlConfig {
        private fun prefs() = App.context.getSharedPreferences("panel", Context.MODE_PRIVATE)

        fun getBaseUrl(): String = prefs().getString("base_url", null) ?: "http://127.0.0.1:8080"

        /** A new address drops the config and marks the lines due, both being the old panel's. */
        fun setBaseUrl(url: String) {
            prefs().edit().putString("base_url", url.trimEnd('/')).apply()
            config = null
            linesLoadedAt = 0L
        }
    }

    @JvmField
    val urlConfig = UrlConfig()

    private var config: PanelConfig? = null
    private var linesLoadedAt = 0L
    private val pending = mutableListOf<() -> Unit>()

    var payUrls: List<String>? = null
        private set
    var version: Version? = null
        private set

    /** Fetches the config; blocks waiting in whenReady run once it is in. */
    fun load() {
        fetch().subscribe({}, { LogUtil.log("config: " + it.message) })
    }

    private fun fetch(): Single<PanelConfig> =
        PanelApi.get<PanelConfig>("/api/config", PanelConfig::class.java).doOnSuccess {
            config = it
            payUrls = it.payUrls
            version = it.version
            pending.toList().also { pending.clear() }.forEach { block -> block() }
        }

    /** Runs the block now if the config is in, else once it is (loading it first if load is true). */
    fun whenReady(load: Boolean, block: () -> Unit) {
        if (config != null) return block()
        pending.add(block)
        if (load) load()
    }

    /** True when the lines (and the config) are due for a reload: never loaded, or stale. */
    fun needsRefresh(): Boolean = System.currentTimeMillis() - linesLoadedAt > STALE_AFTER

    internal fun onLinesLoaded() {
        linesLoadedAt = System.currentTimeMillis()
    }

    fun animators(): List<Animator>? = config?.animators

    fun getEmail(): String = config?.email ?: ""

    fun getTelegramUrl(): String = config?.telegramUrl ?: ""

    fun isCheckinEnabled(): Boolean = config?.checkinEnabled ?: false

    /** Fetches the config again and gives its newest version. */
    fun checkVersion(): Single<Version> = fetch().map { it.version ?: throw IllegalStateException("no version") }
}
