/*
 * Loads the notices; the TypeToken keeps the element type, so Gson builds Notification objects.
 */
package com.ralvovio.presentation.vm.user

import com.google.gson.reflect.TypeToken
import com.ralvovio.presentation.bean.Notification
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class NoticesViewModel : BaseViewModel<List<Notification>>() {
    fun get() = load(PanelApi.get("/api/notices", object : TypeToken<List<Notification>>() {}.type))
}
