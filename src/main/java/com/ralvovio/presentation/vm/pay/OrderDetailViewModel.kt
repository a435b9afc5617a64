/*
 * Loads one order's detail; the trade number is URL-encoded, and a null one is sent as empty.
 */
package com.ralvovio.presentation.vm.pay

import android.net.Uri
import com.ralvovio.presentation.bean.Order
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class OrderDetailViewModel : BaseViewModel<Order>() {
    fun detail(orderNo: String?) =
        load(PanelApi.get("/api/order/detail?tradeNo=" + Uri.encode(orderNo ?: ""), Order::class.java))
}
