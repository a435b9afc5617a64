package com.ralvovio.presentation.vm.pay

import com.ralvovio.presentation.bean.PayRequestEditor
import com.ralvovio.presentation.bean.Payment
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

/** Checks an order out with a pay type; the panel finishes it at once or gives a page to pay on. */
class PayRequestViewModel : BaseViewModel<Payment>() {
    fun get(editor: PayRequestEditor) = load(PanelApi.post("/api/order/checkout",
        mapOf("tradeNo" to editor.orderNo, "payTypeId" to editor.payType?.id), Payment::class.java))
}
