/*
 * Loads the pay types; the TypeToken keeps the element type, so Gson builds PayType objects.
 */
package com.ralvovio.presentation.vm.pay

import com.google.gson.reflect.TypeToken
import com.ralvovio.presentation.bean.PayType
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class PayTypeViewModel : BaseViewModel<List<PayType>>() {
    fun get() = load(PanelApi.get("/api/pay/types", object : TypeToken<List<PayType>>() {}.type))
}
