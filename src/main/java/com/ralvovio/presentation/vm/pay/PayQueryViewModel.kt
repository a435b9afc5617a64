/*
 * Asks the panel for an order's paid status, sending a null trade number as an empty query value.
 */
package com.ralvovio.presentation.vm.pay

import android.net.Uri
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

/** Whether an order is paid. */
class PayQueryViewModel : BaseViewModel<Boolean>() {
    fun get(orderNo: String?) =
        load(PanelApi.get("/api/order/status?tradeNo=" + Uri.encode(orderNo ?: ""), Boolean::class.java))
}
