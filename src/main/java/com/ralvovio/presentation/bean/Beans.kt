package com.ralvovio.presentation.bean

import java.io.Serializable

/** A billing cycle of a plan; price is already in yuan text, e.g. "30.00". */
data class PayCycle(val cycle: String, val name: String?, val price: String?) : Serializable

data class Plan(
    val id: Int,
    val name: String?,
    val content: String?,
    val payCycle: PayCycle?,
    val resetPayCycle: PayCycle?
) : Serializable

/** An order's detail; amounts in cents. isReset marks a traffic-reset order. */
data class Order(
    val tradeNo: String?,
    val plan: Plan?,
    val isReset: Boolean,
    val status: Int,
    val discountAmount: Long,
    val surplusAmount: Long,
    val balanceAmount: Long,
    val totalAmount: Long
)

data class PayType(val id: Int, val name: String?)

/** A checkout: finished at once, or a page to pay on. */
data class Payment(val finished: Boolean, val url: String?)

class PayRequestEditor {
    var orderNo: String? = null
    var payType: PayType? = null
}

data class Result(val msg: String?)

data class Notification(val title: String?, val content: String?, val time: String?)

/** The newest app version; url is its download address. */
data class Version(val code: Int, val name: String?, val url: String?)

/** A Lottie animation placed on the connect screen (see MainBaseConnectFragment). */
data class Animator(
    val width: Int,
    val height: Int,
    val direction: Int,
    val ot: Int,
    val x: Int,
    val y: Int,
    val minFlame: Int,
    val maxFlame: Int,
    val speed: Double,
    val url: String
)

/** The panel's remote config. */
data class PanelConfig(
    val email: String?,
    val telegramUrl: String?,
    val checkinEnabled: Boolean,
    val animators: List<Animator>?,
    val payUrls: List<String>?,
    val version: Version?
)

/** The signed-in user as the panel sends it: traffic is [total, used, today] in bytes, expiredAt in epoch seconds. */
class UserInfo(
    val email: String?,
    val name: String?,
    val avatar: String?,
    val traffic: LongArray?,
    val balance: String?,
    val expiredAt: Long,
    val plan: Plan?
)
