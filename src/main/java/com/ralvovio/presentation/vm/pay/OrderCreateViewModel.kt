package com.ralvovio.presentation.vm.pay

import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

/** Creates an order; the result is its number. */
class OrderCreateViewModel : BaseViewModel<String>() {
    /** cycle "reset_price" orders a traffic reset; a null plan id means the user's plan. */
    fun create(cycle: String, planId: Int?) =
        load(PanelApi.post("/api/order/create", mapOf("cycle" to cycle, "planId" to planId), String::class.java))
}
