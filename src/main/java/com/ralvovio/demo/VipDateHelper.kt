package com.ralvovio.demo

import android.content.Context
import android.widget.TextView
import java.text.DateFormat
import java.util.Date

/**
 * The expiry date of the user's plan, and whether it has been shown to the user.
 */
object VipDateHelper {

    private fun prefs() = App.context.getSharedPreferences("vip_date", Context.MODE_PRIVATE)

    /** Shows the session's plan expiry date (nothing for a plan without one) and records that it was shown. */
    fun showExpireDate(view: TextView) {
        val expiredAt = PlanManager.getInstance().getExpiredAt()
        if (expiredAt == 0L) {
            view.text = ""
            return
        }
        val date = DateFormat.getDateInstance().format(Date(expiredAt * 1000))
        view.text = view.context.getString(R.string.mine_expire_date, date)
        prefs().edit().putBoolean("shown", true).apply()
    }

    fun wasShown(): Boolean = prefs().getBoolean("shown", false)
}
