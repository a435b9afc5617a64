/*
 * Shows the signed-in user's account screen (plan name, name and email, avatar, traffic figures,
 * balance and expiry date) and blanks the name and email when signed out. Views come through
 * findCachedView, which keeps each findViewById result in viewCache until onDestroyView clears it.
 * onViewCreated wires the buttons. Traffic reset runs as confirm dialog, then resetTraffic, which
 * shows loading and asks the order view model for an order. Its result arrives in
 * handleResetResource, which opens payment or shows the error. RxBus registration spans onCreate
 * to onDestroy, so the annotated overrides receive sign-in and user-info events on the main
 * thread.
 */
package com.ralvovio.demo.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.ralvovio.demo.ActivityNavigator
import com.ralvovio.demo.AnalyticsTracker
import com.ralvovio.demo.AppActions
import com.ralvovio.demo.HtmlUtils
import com.ralvovio.demo.JsonUtils
import com.ralvovio.demo.LogUtil
import com.ralvovio.demo.MathUtils
import com.ralvovio.demo.PlanManager
import com.ralvovio.demo.R
import com.ralvovio.demo.SignStatusEvent
import com.ralvovio.demo.VipDateHelper
import com.ralvovio.demo.utils.ImageLoader
import com.ralvovio.presentation.bean.Plan
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.pay.OrderCreateViewModel

class MainMineFragment : MainBaseMineFragment() {
    /**
     * Holds views of the current view hierarchy only. It is emptied in onDestroyView so a
     * recreated view never gets views from the old one.
     */
    private val viewCache = mutableMapOf<Int, View>()

    companion object {
        fun newInstance(): MainMineFragment {
            return MainMineFragment()
        }
    }

    /**
     * Assigned in onViewCreated. The reset button that leads to resetTraffic is also wired there,
     * so any click comes after the assignment.
     */
    private lateinit var resetTrafficOrderViewModel: OrderCreateViewModel

    /**
     * Rereads every value from the session on each call, so repeated calls just refresh the texts.
     */
    override fun updateContentVisibility() {
        super.updateContentVisibility()
        val session = PlanManager.Session
        if (session.instance().isSignedIn()) {
            val textVip = findCachedView(R.id.textVip) as TextView
            // The plan is stored as a JSON string under "tup". If parsing yields null, plan?.name
            // leaves the plan text empty.
            val plan = JsonUtils.fromJson(
                session.instance().getString("tup", ""),
                Plan::class.java
            )
            textVip.text = plan?.name

            // The email stands in for the name only when the user name is an empty string and the
            // email is non-empty. A null user name takes the else branch.
            if (!session.instance().getEmail().isNullOrEmpty() &&
                session.instance().getUserName()?.isEmpty() == true) {
                (findCachedView(R.id.textName) as TextView).text = session.instance().getEmail()
                (findCachedView(R.id.textEmail) as TextView).visibility = View.GONE
            } else {
                (findCachedView(R.id.textName) as TextView).text = session.instance().getUserName()
                (findCachedView(R.id.textEmail) as TextView).text =
                    "Email: ${session.instance().getEmail()}"
            }

            // Loads the session avatar into the image view, with the fragment's context.
            ImageLoader.load(
                context,
                findCachedView(R.id.image) as ImageView,
                session.instance().getAvatar()
            )

            // traffic[0] = total, traffic[1] = used, traffic[2] = today
            session.instance().getTraffic().let { traffic ->
                (findCachedView(R.id.textTrafficTotal) as TextView).text =
                    HtmlUtils.formatBytes(traffic[0])
                (findCachedView(R.id.textTrafficUsed) as TextView).text =
                    HtmlUtils.formatBytes(traffic[1])
                (findCachedView(R.id.textTrafficToday) as TextView).text =
                    HtmlUtils.formatBytes(traffic[2])
                (findCachedView(R.id.textTrafficProgress) as TextView).text =
                    "${HtmlUtils.formatBytes(traffic[1])} / ${HtmlUtils.formatBytes(traffic[0])}"
                (findCachedView(R.id.progressTraffic) as ProgressBar).progress =
                    MathUtils.atLeastInt(((traffic[1] * 100) / MathUtils.atLeastLong(traffic[0], 1L)).toInt(), 3)
            }

            (findCachedView(R.id.textMoney) as TextView).text = session.instance().getBalance()

            // The expiry text is filled in by VipDateHelper from the given view.
            VipDateHelper.showExpireDate(findCachedView(R.id.textVipExpireDate) as TextView)
        } else {
            (findCachedView(R.id.textName) as TextView).text = ""
            (findCachedView(R.id.textEmail) as TextView).text = ""
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RxBus finds the @Subscribe methods on the registered object. The registration outlives
        // the view, so events can arrive between onDestroyView and onDestroy.
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    /**
     * Overridden only to carry the subscription annotation; handling stays in the base class.
     */
    @Subscribe(tags = [Tag("sign_in_status_changed")], thread = EventThread.MAIN_THREAD)
    override fun onSignStatusChanged(event: SignStatusEvent) {
        super.onSignStatusChanged(event)
    }

    /**
     * Same pattern for user-info updates, delivered as a String on the main thread.
     */
    @Subscribe(tags = [Tag("user_info_updated")], thread = EventThread.MAIN_THREAD)
    override fun onUserInfoUpdated(info: String) {
        super.onUserInfoUpdated(info)
    }

    /**
     * Check-in is hidden outright, and each other control is routed to a private handler in this
     * class.
     */
    override fun onViewCreated(v: View, bundle: Bundle?) {
        super.onViewCreated(v, bundle)

        (findCachedView(R.id.btnCheckin) as RelativeLayout).visibility = View.GONE
        (findCachedView(R.id.btnOrder) as RelativeLayout).setOnClickListener { v -> openOrderList(v) }
        (findCachedView(R.id.btnSignOut) as ImageView).setOnClickListener { v -> signOut(v) }
        (findCachedView(R.id.btnShare) as RelativeLayout).setOnClickListener { v -> openShare(v) }
        (findCachedView(R.id.btnPrivacy) as RelativeLayout).setOnClickListener { v -> openPrivacy(v) }
        (findCachedView(R.id.btnTrafficReset) as TextView).setOnClickListener { v -> onResetTrafficClick(v) }
        (findCachedView(R.id.layoutTrafficLog) as RelativeLayout).setOnClickListener { v -> openTrafficLogs(v) }

        // Scoped to this fragment. The observer below, one per view, receives every result of create().
        resetTrafficOrderViewModel = ViewModelProviders.of(this).get(OrderCreateViewModel::class.java)
        // Using viewLifecycleOwner ties the observer to this view instance, so a recreated view
        // does not add a second live observer.
        resetTrafficOrderViewModel.observerData(viewLifecycleOwner) { handleResetResource(it) }
    }

    private fun openOrderList(view: View) {
        ActivityNavigator.start(requireActivity(), OrderListActivity::class.java)
    }

    private fun signOut(view: View) {
        PlanManager.Session.instance().signOut()
    }

    private fun openShare(view: View) {
        startActivity(Intent(context, ShareActivity::class.java))
    }

    private fun openPrivacy(view: View) {
        AppActions.showPrivacyPolicy(context)
    }

    /**
     * Loading is hidden for every outcome, null included. A Success with String data opens payment
     * with that URL, and null data does nothing. A Failure shows its message, or an empty string
     * if there is none.
     */
    private fun handleResetResource(resource: Resource<*>?) {
        hideLoading()
        when (resource) {
            is Resource.Success<*> -> (resource.data as String?)?.let { url ->
                AnalyticsTracker.openPayment(
                    this.activity as ParentActivity,
                    url
                )
            }

            is Resource.Failure<*> -> showError(resource.throwable.message?:"")
            else -> LogUtil.log("when - else empty")
        }
    }

    private fun onResetTrafficClick(view: View) {
        // resetTraffic runs only if the confirmation calls back this lambda.
        AnalyticsTracker.confirmTrafficReset(
            this.activity as ParentActivity,
            {
                resetTraffic()
            }
        )
    }

    /**
     * Reads the plan from the same stored JSON as the header. Its id, possibly null, is sent with
     * the "reset_price" order.
     */
    private fun resetTraffic() {
        showLoading()
        val plan = JsonUtils.fromJson(
            PlanManager.Session.instance().getString("tup", ""),
            Plan::class.java
        )
        resetTrafficOrderViewModel.create(
            "reset_price",
            plan?.id
        )
    }

    private fun openTrafficLogs(view: View) {
        ActivityNavigator.start(requireActivity(), TrafficLogsActivity::class.java)
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Returns the cached view or looks it up and caches it. A missing id, or a null view before
     * creation or after destruction, gives null and is not cached, so it is looked up again next
     * time.
     */
    override fun findCachedView(id: Int): View? {
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { v ->
            viewCache[id] = v
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs after the base teardown so later lookups miss the cache and query the new view.
        clearViewCache()
    }
}
