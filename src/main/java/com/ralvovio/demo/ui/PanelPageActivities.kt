/*
 * Panel web screens: each subclass supplies only a title resource and a hash route. The base class
 * puts the title, the full url and a header bundle into the intent before handing on to
 * ParentPlusWebActivity.
 */
package com.ralvovio.demo.ui

import android.os.Bundle
import com.ralvovio.demo.PlanManager
import com.ralvovio.demo.R
import com.ralvovio.presentation.remote.AppConfig

/**
 * A page of the signed-in user's panel: the panel address plus [path], titled [titleRes] and sent
 * with the session cookie.
 */
abstract class PanelPageActivity(private val titleRes: Int, private val path: String) : ParentPlusWebActivity() {

    override fun onInitView(savedInstanceState: Bundle?) {
        intent.putExtra("title", getString(titleRes))
        // trimEnd removes trailing slashes, so a base ending in "/" joined with "/#/order" gives a
        // single slash between them.
        intent.putExtra("url", AppConfig.urlConfig.getBaseUrl().trimEnd('/') + path)
        intent.putExtra("header", Bundle().apply {
            // With no session cookie the header bundle stays empty, and no Cookie header is added.
            PlanManager.getInstance().getCookie()?.let { putString("Cookie", it) }
        })
        // Called last so the inherited setup sees the extras set above.
        super.onInitView(savedInstanceState)
    }
}

class TicketListActivity : PanelPageActivity(R.string.mine_tickets, "/#/ticket")

class OrderListActivity : PanelPageActivity(R.string.mine_orders, "/#/order")

class InviteActivity : PanelPageActivity(R.string.mine_invite, "/#/invite")

class TrafficLogsActivity : PanelPageActivity(R.string.mine_traffic_logs, "/#/traffic")

/**
 * Recharge and password change open the same profile route.
 */
class PayRechargeActivity : PanelPageActivity(R.string.mine_recharge, "/#/profile")

class UpdatePasswordActivity : PanelPageActivity(R.string.mine_password, "/#/profile")
