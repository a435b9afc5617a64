package com.ralvovio.demo.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.ralvovio.presentation.bean.Plan
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.pay.OrderCancelViewModel
import com.ralvovio.presentation.vm.pay.OrderCreateViewModel
import com.ralvovio.presentation.vm.user.UserInfoViewModel

/**
 * Buys the plan passed as "data" (its id as "id"): shows the plan and its pay cycle, creates the
 * order and opens the purchase sheet for it. Finishes when the sheet has closed: once closing it
 * has cancelled the order, or once the user was refreshed after the payment.
 */
class OrderActivity : ParentActivity() {

    private lateinit var plan: Plan

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        plan = intent.getSerializableExtra("data") as Plan
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            textSize = 18f
            text = "${plan.name} x ${plan.payCycle?.name}\n\uffe5${plan.payCycle?.price}"
        })
    }

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        // The sheet closes with a cancel (unpaid) or a user refresh (paid); either result ends this
        // screen. Registered before the sheet's own observers, so they run first.
        ViewModelProviders.of(this).get(OrderCancelViewModel::class.java).observerData(this) { finish() }
        ViewModelProviders.of(this).get(UserInfoViewModel::class.java).observerData(this) { finish() }
        ViewModelProviders.of(this).get(OrderCreateViewModel::class.java).also {
            it.observerData(this, ::onOrderCreated)
            showLoading()
            it.create(plan.payCycle?.cycle ?: "", intent.getIntExtra("id", plan.id))
        }
    }

    private fun onOrderCreated(resource: Resource<String>) {
        hideLoading()
        when (resource) {
            is Resource.Success -> PurchaseDialog(this).apply {
                showPlan(plan, plan.payCycle)
                setCancelOnDismiss(true)
                setOrderNo(resource.data)
            }.show()

            is Resource.Failure -> {
                showToast(resource.throwable.message ?: "")
                finish()
            }
        }
    }
}
