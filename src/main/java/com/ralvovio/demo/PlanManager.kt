package com.ralvovio.demo

import android.content.Context
import com.hwangjr.rxbus.RxBus
import com.ralvovio.presentation.bean.UserInfo

/**
 * The one session store (SharedPreferences): the panel's session cookie and the signed-in user's
 * data. "tup" holds the user's plan as JSON.
 */
class PlanManager private constructor() {

    private fun prefs() = App.context.getSharedPreferences("session", Context.MODE_PRIVATE)

    fun isSignedIn(): Boolean = getCookie() != null

    fun getString(key: String, default: String): String = prefs().getString(key, default) ?: default

    fun getEmail(): String? = prefs().getString("email", null)

    fun getUserName(): String? = prefs().getString("name", null)

    fun getAvatar(): String? = prefs().getString("avatar", null)

    /** [total, used, today] in bytes. */
    fun getTraffic(): LongArray = prefs().let {
        longArrayOf(it.getLong("traffic_total", 0), it.getLong("traffic_used", 0), it.getLong("traffic_today", 0))
    }

    fun getBalance(): String = prefs().getString("balance", null) ?: "0.00"

    /** The plan's expiry in epoch seconds, 0 when there is none. */
    fun getExpiredAt(): Long = prefs().getLong("expired_at", 0)

    fun getCookie(): String? = prefs().getString("cookie", null)

    /** Panel pages in web views get the session cookie while there is one. */
    fun isCookieSyncEnabled(): Boolean = getCookie() != null

    /** Stores a new session and posts "sign_in_status_changed" (User). */
    fun signIn(cookie: String, email: String) {
        prefs().edit().clear().putString("cookie", cookie).putString("email", email).apply()
        RxBus.get().post("sign_in_status_changed", SignStatusEvent.User)
    }

    fun saveUser(info: UserInfo) {
        val traffic = info.traffic ?: LongArray(3)
        prefs().edit()
            .putString("email", info.email)
            .putString("name", info.name)
            .putString("avatar", info.avatar)
            .putLong("traffic_total", traffic.getOrElse(0) { 0 })
            .putLong("traffic_used", traffic.getOrElse(1) { 0 })
            .putLong("traffic_today", traffic.getOrElse(2) { 0 })
            .putString("balance", info.balance)
            .putLong("expired_at", info.expiredAt)
            .putString("tup", info.plan?.let { JsonUtils.toJson(it) })
            .apply()
    }

    /** Clears the session; posts "sign_in_status_changed" (SignedOut) if there was one. */
    fun signOut() {
        val wasSignedIn = isSignedIn()
        prefs().edit().clear().apply()
        if (wasSignedIn) RxBus.get().post("sign_in_status_changed", SignStatusEvent.SignedOut)
    }

    /**
     * The current plan: VIP while the user has a plan that has not expired; remainingDays() counts
     * whole days left (Int.MAX_VALUE for a plan without expiry, 0 when expired or none).
     */
    class CurrentPlan(val isVip: Boolean, private val expiredAt: Long) {
        fun remainingDays(): Int = when {
            !isVip -> 0
            expiredAt == 0L -> Int.MAX_VALUE
            else -> ((expiredAt - System.currentTimeMillis() / 1000 + 86399) / 86400).toInt()
        }
    }

    /** The same store as getInstance(). */
    object Session {
        fun instance(): PlanManager = getInstance()
    }

    companion object {
        private val INSTANCE = PlanManager()

        @JvmStatic
        fun getInstance(): PlanManager = INSTANCE

        @JvmStatic
        fun currentPlan(): CurrentPlan = INSTANCE.run {
            val expiredAt = getExpiredAt()
            val hasPlan = isSignedIn() && getString("tup", "").isNotEmpty()
            CurrentPlan(hasPlan && (expiredAt == 0L || expiredAt > System.currentTimeMillis() / 1000), expiredAt)
        }
    }
}
