/*
 * Cancels an order by trade number; the result is the panel's Boolean answer.
 */
package com.ralvovio.presentation.vm.pay

import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class OrderCancelViewModel : BaseViewModel<Boolean>() {
    fun done(orderNo: String?) =
        load(PanelApi.post("/api/order/cancel", mapOf("tradeNo" to orderNo), Boolean::class.java))
}
