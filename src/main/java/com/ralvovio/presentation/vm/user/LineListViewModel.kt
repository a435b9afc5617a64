/*
 * Loads the line list and stamps the load time in AppConfig, which needsRefresh compares against.
 */
package com.ralvovio.presentation.vm.user

import com.google.gson.reflect.TypeToken
import com.ralvovio.connect.Line
import com.ralvovio.presentation.remote.AppConfig
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class LineListViewModel : BaseViewModel<MutableList<Line>>() {
    /** Loads the lines; refresh also reloads the remote config (see AppConfig.needsRefresh). */
    fun list(refresh: Boolean) {
        // The config fetch starts alongside the line request, and neither waits for the other.
        if (refresh) AppConfig.load()
        load(PanelApi.get<MutableList<Line>>("/api/lines", object : TypeToken<MutableList<Line>>() {}.type)
            .doOnSuccess { AppConfig.onLinesLoaded() })
    }
}
