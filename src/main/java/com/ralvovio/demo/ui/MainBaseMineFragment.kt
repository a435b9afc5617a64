/*
 * Shows an account screen whose rows open other screens, contact channels, sharing, rating,
 * check-in and sign-out. onViewCreated must run before any click or refresh, because it wires
 * every listener and creates the two view models that later handlers use. updateContentVisibility
 * recomputes which rows are shown from the sign-in state in PlanManager and the email and Telegram
 * values in AppConfig. It runs on load, on resume, from the two open event hooks and after each
 * successful user-info load. A successful check-in shows the returned message and reloads user
 * info, which then runs the visibility pass again.
 */
package com.ralvovio.demo.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.ralvovio.common.widget.dialog.MessageDialog
import com.ralvovio.demo.ActivityNavigator
import com.ralvovio.demo.AppActions
import com.ralvovio.demo.CheckinHelper
import com.ralvovio.demo.DisplayUtils
import com.ralvovio.demo.FeatureFlags
import com.ralvovio.demo.LogUtil
import com.ralvovio.demo.PlanManager
import com.ralvovio.demo.R
import com.ralvovio.demo.SignStatusEvent
import com.ralvovio.presentation.bean.Result
import com.ralvovio.presentation.remote.AppConfig
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.user.UserCheckInViewModel
import com.ralvovio.presentation.vm.user.UserInfoViewModel

open class MainBaseMineFragment : ParentFragment (){

    // 用户信息
    private lateinit var userInfoViewModel: UserInfoViewModel

    /**
     * Assigned only in onViewCreated, so onCheckinClick relies on the view having been created
     * first or the lateinit access throws.
     */
    private lateinit var checkinViewModel: UserCheckInViewModel

    private fun startShare(it: View)  {
        // 打开新的Activity
        startActivity(Intent(context, ShareActivity::class.java))
    }

    private fun onSignClick(it: View) {
        // A click while already signed in does nothing; only signed-out users are sent to the
        // login flow.
        if (!PlanManager.getInstance().isSignedIn()) {
            // 用户未登录

            // 跳转到登录
            AppActions.openLogin(context)
        }
    }

    // 打开隐私政策
    private fun onPrivacyClick(it: View) {
        AppActions.openPrivacyPolicy(context)
    }

    private fun onWebsiteClick(it: View){
        AppActions.openWebsite(activity as ParentActivity?)
    }

    private fun openTicketList(it: View) {
        ActivityNavigator.startActivity(requireActivity(), TicketListActivity::class.java)
    }

    /**
     * Only a Success result redraws the rows; any other state just logs and leaves the current
     * visibility unchanged.
     */
    private fun onUserInfoResource(it: Resource<*>) = when(it) {
        is Resource.Success<*> -> {
            updateContentVisibility()
        }else -> {
            LogUtil.log("when - else empty")
        }
    }

    // email联系
    // 通过email联系
    private fun sendEmail(it: View) {
        val email = AppConfig.getEmail()

        // ACTION_SENDTO with a mailto URI only matches email apps; when none exists startActivity
        // throws, and the catch shows the address in a dialog instead.
        try {
            startActivity(Intent(Intent.ACTION_SENDTO).setData(Uri.parse("mailto:${email}")))
        }catch (ex: Exception) {
            // 如果没有邮件应用,弹窗提示邮箱地址
            MessageDialog.Builder(context)
                .setTitle(R.string.dialog_email_title)
                .setMessage(email)
                .setPositiveButton(R.string.dialog_email_copy) { dialog: DialogInterface, _: Int ->
                    copyToClipboard(email)

                    // The address is copied before the dialog closes, so it is on the clipboard
                    // even though the dialog disappears.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.text_cancel, null)
                .show()
        }
    }

    // 复制到剪切板
    protected fun copyToClipboard(text: String) {
        (context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(
            ClipData.newPlainText("text", text)
        )

    }

    /**
     * refreshUserInfo needs userInfoViewModel from onViewCreated; the visibility pass right after
     * uses the current state, and a second pass follows when the load succeeds.
     */
    override fun onFragmentLoad() {
        super.onFragmentLoad()

        // 刷新数据
        refreshUserInfo()
        // 更新显示
        updateContentVisibility()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_mine, container, false)
    }

    override fun onResume() {
        super.onResume()
        // 刷新状态
        updateContentVisibility()

    }

    // An event while the view is destroyed is left to the next resume, which updates the view.
    open fun onSignStatusChanged(event: SignStatusEvent) {
        if (view != null) updateContentVisibility()
    }

    open fun onUserInfoUpdated(info: String) {
        if (view != null) updateContentVisibility()
    }

    protected open fun updateContentVisibility() {
        // requireView throws when no view exists, which is why the event hooks check view before
        // calling this.
        val rootView = requireView()

        // 邮件地址
        val btnEmail = rootView.findViewById<RelativeLayout>(R.id.btnEmail)
        val email = AppConfig.getEmail()
        // An empty address hides the row, e.g. email "" gives GONE while "a@b" gives VISIBLE.
        btnEmail.setVisibility(if(email.length > 0) View.VISIBLE else View.GONE)

        // 电报联系
        val btnTelegram = rootView.findViewById<RelativeLayout>(R.id.btnTelegram)
        val telegramUrl = AppConfig.getTelegramUrl()
        btnTelegram.setVisibility(if(telegramUrl.length > 0) View.VISIBLE else View.GONE)

        // The whole contact group is hidden only when both values are empty; with an email but no
        // Telegram URL the group stays visible and only btnTelegram is gone.
        val noContact = (telegramUrl.isEmpty() && email.isEmpty())
        val layoutContact = rootView.findViewById<ConstraintLayout>(R.id.layoutContact)
        layoutContact.setVisibility(if (noContact) View.GONE else View.VISIBLE)

        // 签到
        val canCheckIn = AppConfig.isCheckinEnabled()

        // 判断当前用户登录状态
        if (PlanManager.getInstance().isSignedIn()) {
            rootView.findViewById<ImageView>(R.id.btnSignOut).setVisibility(View.VISIBLE)
            // The check-in row needs both a signed-in user and check-in enabled in AppConfig;
            // signed in with check-in disabled gives GONE.
            rootView.findViewById<RelativeLayout>(R.id.btnCheckin).setVisibility(if(canCheckIn) View.VISIBLE else View.GONE)

            // 流量与信息
            rootView.findViewById<ConstraintLayout>(R.id.layoutTraffic).setVisibility(View.VISIBLE)
            rootView.findViewById<LinearLayout>(R.id.layoutInfo).setVisibility(View.VISIBLE)
            rootView.findViewById<View>(R.id.itemTraffic).setVisibility(View.VISIBLE)
            rootView.findViewById<View>(R.id.itemInfo).setVisibility(View.VISIBLE)

            // 邀请链接
            rootView.findViewById<RelativeLayout>(R.id.layoutInvite).setVisibility(View.VISIBLE)
        } else {
            // The signed-out branch hides the traffic, info and invite sections; it does not set
            // btnSignOut or btnCheckin.
            rootView.findViewById<ConstraintLayout>(R.id.layoutTraffic).setVisibility(View.GONE)
            rootView.findViewById<LinearLayout>(R.id.layoutInfo).setVisibility(View.GONE)
            rootView.findViewById<View>(R.id.itemTraffic).setVisibility(View.GONE)
            rootView.findViewById<View>(R.id.itemInfo).setVisibility(View.GONE)

            // 邀请链接
            rootView.findViewById<RelativeLayout>(R.id.layoutInvite).setVisibility(View.GONE)
        }
    }

    private fun onRateClick(it: View) {
        // With no context the package name passed on is the empty string.
        AppActions.rateApp(context, context?.packageName ?: "")
    }

    // 打开充值界面
    private fun openRecharge(it: View){
        ActivityNavigator.startActivity(requireActivity(), PayRechargeActivity::class.java)
    }

    private fun openOrders(it: View) {
        ActivityNavigator.startActivity(requireActivity(), OrderListActivity::class.java)
    }

    // 打开telegram
    private fun openTelegram(it: View){
        val telegramUrl = AppConfig.getTelegramUrl()

        val i = Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl))
        // The first client is tried only when it is installed, and the second only when the first
        // is not; a successful launch returns at once.
        if (DisplayUtils.isAppInstalled(context, "org.telegram.messenger")) {
            try {
                i.setPackage("org.telegram.messenger")
                context?.startActivity(i)
                return
            }catch (ex: Exception) {
                // A failed launch is only printed and falls through to the toast below.
                ex.printStackTrace()
            }
        } else if (DisplayUtils.isAppInstalled(context, "org.thunderdog.challegram")) {
            try {
                i.setPackage("org.thunderdog.challegram")
                context?.startActivity(i)
                return
            }catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // The toast needs the host to be a ParentActivity; any other host gets no visible message
        // when both launches fail or neither app is installed.
        if (context is ParentActivity) {
            (context as ParentActivity).showToast(R.string.error_telegram_group)
        }
    }

    // 打开邀请界面
    private fun openInvite(it: View){
        ActivityNavigator.startActivity(requireActivity(), InviteActivity::class.java)
    }

    private fun openUpdatePassword(it: View) {
        ActivityNavigator.startActivity(requireActivity(), UpdatePasswordActivity::class.java)
    }

    private fun signOut(it: View){
        // 执行退出逻辑
        PlanManager.getInstance().signOut()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 登录
        view.findViewById<View>(R.id.btnSign).setOnClickListener(this::onSignClick)
        // 打开邮件
        view.findViewById<View>(R.id.btnEmail).setOnClickListener(this::sendEmail)
        // 去评分
        view.findViewById<View>(R.id.btnRate).setOnClickListener(this::onRateClick)
        // 打开充值界面
        view.findViewById<TextView>(R.id.btnExcharge).setOnClickListener(this::openRecharge)
        view.findViewById<View>(R.id.btnOrder).setOnClickListener(this::openOrders)
        view.findViewById<View>(R.id.btnTelegram).setOnClickListener(this::openTelegram)
        // 修改密码
        view.findViewById<View>(R.id.layoutPassword).setOnClickListener(this::openUpdatePassword)

        // 打开邀请界面
        view.findViewById<View>(R.id.layoutInvite)?.setOnClickListener(this::openInvite)
        // 退出
        view.findViewById<View>(R.id.btnSignOut).setOnClickListener(this::signOut)
        view.findViewById<View>(R.id.btnShare).setOnClickListener(this::startShare)
        // 打开隐私政策
        view.findViewById<View>(R.id.btnPrivacy).setOnClickListener(this::onPrivacyClick)
        // 签到
        view.findViewById<View>(R.id.btnCheckin).setOnClickListener(this::onCheckinClick)
        // 企业官网
        view.findViewById<View?>(R.id.btnWebsite)?.also {
            // The website row's visibility is set once here from FeatureFlags and is not
            // recomputed by updateContentVisibility.
            it.setOnClickListener(this::onWebsiteClick)
            it.setVisibility(if (FeatureFlags.showWebsite) View.VISIBLE else View.GONE) }

        view.findViewById<View>(R.id.layoutTicket).setOnClickListener(this::openTicketList)


        // 用户信息更新
        userInfoViewModel = ViewModelProviders.of(this)
            .get(UserInfoViewModel::class.java)
            .also {
                // Observing with viewLifecycleOwner drops the observer when the view is destroyed,
                // and the next onViewCreated registers a new one.
                it.observerData(viewLifecycleOwner, this::onUserInfoResource)
            }

        // 签到信息更新
        checkinViewModel = ViewModelProviders.of(this)
            .get(UserCheckInViewModel::class.java).also {
                it.setView(this)
                it.observerData(viewLifecycleOwner, Observer<Resource<*>> { it: Resource<*> -> when(it) {
                    is Resource.Success<*> -> {
                        (it.data as Result?)?.let {
                            it.msg?.let { msg ->
                                showToast(msg)
                            }
                        }

                        // 刷新用户信息
                        userInfoViewModel.info(false)
                    }else -> {
                        LogUtil.log("when - else empty")
                    }
                } })
            }
    }

    private fun onCheckinClick(it: View){
        // 发起签到
        checkinViewModel.checkin()

        // CheckinHelper runs as soon as checkin() returns, whatever outcome the observer later
        // reports, and is skipped when the fragment has no activity.
        activity?.also { CheckinHelper.afterCheckin(it)  }
    }

    private fun refreshUserInfo() {
        userInfoViewModel.info(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
