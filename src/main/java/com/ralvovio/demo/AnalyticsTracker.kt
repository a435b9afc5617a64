package com.ralvovio.demo

import androidx.fragment.app.Fragment
import com.ralvovio.common.widget.dialog.MessageDialog
import com.ralvovio.demo.ui.ParentActivity
import com.ralvovio.demo.ui.PurchaseDialog

/**
 * Screen and connection events (logged), and the payment steps the mine tab starts.
 */
object AnalyticsTracker {

    fun trackScreen(fragment: Fragment) = LogUtil.logWithTag("track", "screen ${fragment.javaClass.simpleName}")

    fun trackResume(fragment: Fragment) = LogUtil.logWithTag("track", "resume ${fragment.javaClass.simpleName}")

    fun trackConnected(fragment: Fragment) = LogUtil.logWithTag("track", "connected ${fragment.javaClass.simpleName}")

    /** Whether the plan's expiry date has been shown to the user (see VipDateHelper). */
    fun wasVipExpireShown(fragment: Fragment): Boolean = VipDateHelper.wasShown()

    /** Shows the purchase sheet for an order made elsewhere; closing it unpaid cancels the order. */
    fun openPayment(activity: ParentActivity, orderNo: String) {
        PurchaseDialog(activity).apply {
            setCancelOnDismiss(true)
            setOrderNo(orderNo)
        }.show()
    }

    fun confirmTrafficReset(activity: ParentActivity, onConfirm: () -> Unit) {
        MessageDialog.Builder(activity)
            .setTitle(R.string.traffic_reset_title)
            .setMessage(R.string.traffic_reset_message)
            .setPositiveButton(R.string.text_ok) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.text_cancel, null)
            .show()
    }
}
