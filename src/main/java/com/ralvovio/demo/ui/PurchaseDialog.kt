/*
 * Shows a bottom-sheet purchase sheet for one order: setOrderNo loads the order's line items and
 * totals, a list of pay types is fetched on creation, and tapping a pay type requests a payment
 * that either completes at once or opens a payment page. The Confirm button then asks the server
 * whether the order is paid. Every server call goes through an activity-scoped view model whose
 * observer, registered in init, updates the UI and the shared paid flag. Closing the sheet unpaid
 * cancels the order when setCancelOnDismiss(true) was set, and the dismiss listener then releases
 * the view models.
 */
package com.ralvovio.demo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.hwangjr.rxbus.RxBus
import com.ralvovio.common.widget.dialog.BottomSheetDialog
import com.ralvovio.common.widget.recyclerview.LinearLayoutManagerWrapper
import com.ralvovio.common.widget.recyclerview.adapter.AdapterPlus
import com.ralvovio.common.widget.recyclerview.adapter.BaseViewHolder
import com.ralvovio.demo.AppActions
import com.ralvovio.demo.LogUtil
import com.ralvovio.demo.PriceFormatter
import com.ralvovio.demo.R
import com.ralvovio.presentation.bean.Order
import com.ralvovio.presentation.bean.PayCycle
import com.ralvovio.presentation.bean.PayRequestEditor
import com.ralvovio.presentation.bean.PayType
import com.ralvovio.presentation.bean.Payment
import com.ralvovio.presentation.bean.Plan
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.pay.OrderCancelViewModel
import com.ralvovio.presentation.vm.pay.OrderDetailViewModel
import com.ralvovio.presentation.vm.pay.PayQueryViewModel
import com.ralvovio.presentation.vm.pay.PayRequestViewModel
import com.ralvovio.presentation.vm.pay.PayTypeViewModel
import com.ralvovio.presentation.vm.user.UserInfoViewModel

@SuppressLint("SetTextI18n")
class PurchaseDialog(context: Context) : BottomSheetDialog(context) {

    /**
     * The dialog must be created with a ParentActivity.
     */
    private val activity: ParentActivity = context as ParentActivity

    private var payTypeAdapter: PayTypeAdapter? = null
    private lateinit var payTypeViewModel: PayTypeViewModel
    private lateinit var payQueryViewModel: PayQueryViewModel
    private lateinit var payRequestViewModel: PayRequestViewModel
    private lateinit var orderDetailViewModel: OrderDetailViewModel
    private lateinit var orderCancelViewModel: OrderCancelViewModel
    private lateinit var userInfoViewModel: UserInfoViewModel

    private var orderNo: String? = null
    private var onPurchasedListener: OnPurchasedListener? = null
    private var payType: PayType? = null
    /**
     * Set by the pay-query and pay-request observers; onDismiss and destroyViewModels read it to
     * decide between cancelling the order and keeping the user refresh alive.
     */
    private var paid = false
    private var cancelOnDismiss = false

    init {
        setContentView(R.layout.dialog_order_purchase)
        // Back press and outside touches are ignored, so the sheet closes only through btnClose or
        // onPaymentSucceeded, and both of these run the dismiss listener below.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setOnDismissListener {
            if (!paid) {
                if (cancelOnDismiss) {
                    cancelOrder()
                }
            }
            destroyViewModels()
        }
        initPaymentAdapter(context)

        findViewById<ImageView>(R.id.btnClose).setOnClickListener { dismiss() }
        findViewById<Button>(R.id.btnConfirm).setOnClickListener { queryPayStatus() }

        payTypeViewModel = ViewModelProviders.of(activity).get(PayTypeViewModel::class.java)
        payTypeViewModel.observerData(activity) { resource ->
            if (resource is Resource.Success) {
                setPayTypes(resource.data)
            } else LogUtil.log("when - else empty")
        }
        payTypeViewModel.get()

        payQueryViewModel = ViewModelProviders.of(activity).get(PayQueryViewModel::class.java)
        payQueryViewModel.observerData(activity) { resource ->

            activity.hideLoading()

            when (resource) {
                is Resource.Success<*> -> {
                    // Only a Boolean true counts as paid; false, null or any other payload leaves
                    // paid false and shows the error toast.
                    paid = (resource.data == true)

                    activity.showToast(if (paid) R.string.pay_status_success else R.string.pay_status_error)

                    if (paid) {
                        onPaymentSucceeded()
                    }
                }

                is Resource.Failure -> {
                    activity.showMessage(resource.throwable.message ?: "")
                }

                else -> LogUtil.log("when - else empty")
            }
        }



        payRequestViewModel = ViewModelProviders.of(activity).get(PayRequestViewModel::class.java)
        payRequestViewModel.observerData(activity) { resource ->

            activity.hideLoading()

            // Reset on every result, so an unfinished or failed request never leaves an earlier
            // success standing.
            paid = false

            when (resource) {
                is Resource.Success<*> -> (resource.data as? Payment)?.let {
                    if (it.finished) {
                        paid = true
                        activity.showToast(R.string.pay_status_success)
                        onPaymentSucceeded()
                    } else AppActions.openUrl(context, context.getString(R.string.order_purchase), it.url ?: "")
                }

                is Resource.Failure -> activity.showMessage(resource.throwable.message ?: "")

                else -> LogUtil.log("when - else empty")
            }
        }

        orderDetailViewModel = ViewModelProviders.of(activity).get(OrderDetailViewModel::class.java)
        orderDetailViewModel.observerData(activity) { resource ->

            findViewById<ProgressBar>(R.id.progressbar).visibility = View.GONE

            when (resource) {
                is Resource.Success<*> -> (resource.data as? Order)?.let { data ->
                    val plan = data.plan
                    // A reset order is priced by the plan's reset cycle. For example, with isReset
                    // true the name reads "<plan name> x <reset cycle name>" and the price comes
                    // from the reset cycle.
                    val payCycle = if (data.isReset) plan?.resetPayCycle else plan?.payCycle

                    findViewById<TextView>(R.id.textName).text = "${plan?.name} x ${payCycle?.name}"
                    findViewById<TextView>(R.id.textPrice).text = "\uffe5${payCycle?.price}"
                    val discountEnabled = data.discountAmount > 0
                    findViewById<TextView>(R.id.text3).visibility = if (discountEnabled) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.textPromo).apply {
                        // Copies the label's visibility, so it has to run after text3 is set. With
                        // discountAmount 0, text3 becomes GONE and the promo amount is hidden with
                        // it.
                        visibility = this@PurchaseDialog.findViewById<TextView>(R.id.text3).visibility
                        text = "-${PriceFormatter.formatPrice(data.discountAmount)}"
                    }
                    findViewById<TextView>(R.id.text32).visibility = if (data.surplusAmount > 0) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.textSurplus).text = "-${PriceFormatter.formatPrice(data.surplusAmount)}"
                    // Reads text32's visibility set two lines up, so the surplus label and its
                    // amount are shown or hidden together.
                    findViewById<TextView>(R.id.textSurplus).visibility = findViewById<TextView>(R.id.text32).visibility
                    val balanceEnabled = data.balanceAmount > 0
                    findViewById<TextView>(R.id.text4).visibility = if (balanceEnabled) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.textBalance).apply {
                        visibility = this@PurchaseDialog.findViewById<TextView>(R.id.text4).visibility
                        text = "-${PriceFormatter.formatPrice(data.balanceAmount)}"
                    }
                    findViewById<TextView>(R.id.textAmount).text = PriceFormatter.formatPrice(data.totalAmount)
                }

                is Resource.Failure -> activity.showMessage(resource.throwable.message ?: "")

                else -> LogUtil.log("when - else empty")
            }
        }
        orderCancelViewModel = ViewModelProviders.of(activity).get(OrderCancelViewModel::class.java)
        orderCancelViewModel.observerData(activity) { resource ->

            activity.hideLoading()
            // The cancel view model releases itself once it has a result; destroyViewModels skips
            // it in the cancel-on-close case so that this result can still arrive.
            orderCancelViewModel.destroy()

            when (resource) {
                is Resource.Failure -> activity.showMessage(resource.throwable.message ?: "")

                else -> LogUtil.log("when - else empty")
            }
        }
        userInfoViewModel = ViewModelProviders.of(activity).get(UserInfoViewModel::class.java)
    }

    private fun loadOrderDetail() {
        findViewById<ProgressBar>(R.id.progressbar).visibility = View.VISIBLE
        orderDetailViewModel.detail(orderNo)
    }

    private fun onPaymentSucceeded() {
        // paid is already true here, so the dismiss listener neither cancels the order nor
        // destroys userInfoViewModel, and the refresh started next is left running.
        dismiss()
        refreshUserInfo()
        // Posts the event under the tag "user_plan_purchased" so that subscribers outside this
        // dialog learn of the purchase.
        RxBus.get().post("user_plan_purchased", "aa")
        onPurchasedListener?.onPurchased()
    }

    private fun cancelOrder() {
        activity.showLoading()
        orderCancelViewModel.done(orderNo)
    }

    private fun queryPayStatus() {
        activity.showLoading()
        // Uses whatever orderNo setOrderNo stored; a null value is passed on unchanged.
        payQueryViewModel.get(orderNo)
    }

    private fun requestPayment() {
        activity.showLoading()
        // Sends the order number together with the pay type that the tapped list item stored just
        // before this call.
        payRequestViewModel.get(PayRequestEditor().apply {
            this.orderNo = this@PurchaseDialog.orderNo
            this.payType = this@PurchaseDialog.payType
        })
    }

    private fun refreshUserInfo() {
        userInfoViewModel.info(true)
    }

    private fun initPaymentAdapter(context: Context) {
        payTypeAdapter = PayTypeAdapter(context)
        findViewById<RecyclerView>(R.id.recycler).apply {
            adapter = payTypeAdapter
            layoutManager = LinearLayoutManagerWrapper(context)
        }
    }

    private fun setPayTypes(data: List<PayType>) {
        // The list is cleared first and then replaced wholesale with the new pay types on each
        // Success.
        payTypeAdapter?.clear()
        payTypeAdapter?.datum = data
    }

    fun destroyViewModels() {
        payTypeViewModel.destroy()
        payQueryViewModel.destroy()
        payRequestViewModel.destroy()
        orderDetailViewModel.destroy()
        // A cancel sent on closing destroys its view model once its result has arrived; the user
        // refresh after a payment ends with the host activity
        if (paid || !cancelOnDismiss) orderCancelViewModel.destroy()
        if (!paid) userInfoViewModel.destroy()
    }

    fun setCancelOnDismiss(cancelOnDismiss: Boolean) {
        this.cancelOnDismiss = cancelOnDismiss
    }

    fun setOnPurchasedListener(listener: OnPurchasedListener?) {
        onPurchasedListener = listener
    }

    /**
     * This is the call that starts loading the order, and it shows the progress bar until the
     * detail observer hides it.
     */
    fun setOrderNo(data: String?) {
        orderNo = data
        loadOrderDetail()
    }

    fun showPlan(data: Plan, payCycle: PayCycle?) {
        // Fills the same name and price fields that the order-detail result later overwrites.
        findViewById<TextView>(R.id.textName).text = "${data.name} x ${payCycle?.name}"
        findViewById<TextView>(R.id.textPrice).text = "\uffe5${payCycle?.price}"
    }

    interface OnPurchasedListener {
        fun onPurchased()
    }

    inner class PayTypeAdapter(context: Context) : AdapterPlus<PayType>(context) {
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int, inflater: LayoutInflater?) = PayTypeViewHolder(inflateView(R.layout.item_pay, parent))

        inner class PayTypeViewHolder(itemView: View) : BaseViewHolder<PayType>(itemView) {

            init {
                itemView.setOnClickListener {
                    // The pay type must be stored before requestPayment, which reads it into the
                    // request.
                    payType = getItem()
                    requestPayment()
                }
            }

            override fun bind(position: Int, data: PayType?) {
                itemView.findViewById<TextView>(R.id.btn).text = data?.name
            }
        }
    }
}
