/*
 * Shows a list of purchasable plans in a refreshable recycler and opens an order screen when a
 * plan's purchase button is tapped. The fragment registers on RxBus in onCreate and unregisters in
 * onDestroy, so it gets sign-in events for its whole lifetime. onViewCreated sets up the recycler,
 * gets PlanListViewModel, starts observing it and then requests the list. Every load path calls
 * list(), and each result comes back through handleResource, which switches the recycler between
 * content, empty and error states and refills the adapter.
 */
package com.ralvovio.demo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.ralvovio.common.widget.plus.LoadingType
import com.ralvovio.common.widget.recyclerview.LinearLayoutManagerWrapper
import com.ralvovio.common.widget.recyclerview.adapter.AdapterPlus
import com.ralvovio.common.widget.recyclerview.adapter.ViewHolderPlus
import com.ralvovio.demo.ActivityNavigator
import com.ralvovio.demo.FeatureFlags
import com.ralvovio.demo.HtmlUtils
import com.ralvovio.demo.LogUtil
import com.ralvovio.demo.R
import com.ralvovio.demo.SignStatusEvent
import com.ralvovio.demo.SpacingItemDecoration
import com.ralvovio.demo.widget.plus.PlusDefaultRecyclerView
import com.ralvovio.presentation.bean.Plan
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.pay.PlanListViewModel

import kotlinx.android.synthetic.main.fragment_main_store_v2b.*

class MainStorePageFragment : ParentFragment() {

    // Assigned in onViewCreated and read by the three load methods and by onSignStatusChanged.
    lateinit var planListViewModel: PlanListViewModel

    lateinit var adapter: ItemAdapter

    companion object {
        /**
         * Attaches an empty argument Bundle, so no parameters reach the fragment.
         */
        fun newInstance(): MainStorePageFragment {
            val args = Bundle()
            val fragment = MainStorePageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_main_store_v2b, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    @Subscribe(
        thread = EventThread.MAIN_THREAD,
        tags = [Tag("sign_in_status_changed")]
    )
    // Reloads the plan list only for SignStatusEvent.User and ignores every other sign status; the
    // recycler's loading type is not changed here, so it keeps the one set last.
    fun onSignStatusChanged(event: SignStatusEvent) {
        when (event) {
            SignStatusEvent.User -> planListViewModel.list()
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recycler.layoutManager = LinearLayoutManagerWrapper(context)
        recycler.setLoadMoreEnabled(false)
        adapter = ItemAdapter(context!!)
        recycler.adapter = adapter
        recycler.setOnRefreshListener { refreshPlans() }
        recycler.setOnErrorListener { retryPlans() }

        this.context?.resources?.let {
            val mainMargin = it.getDimensionPixelOffset(R.dimen.sizeMargin)
            // Extra top spacing for the status bar unless the full style is active
            val topMargin = if (FeatureFlags.STATUS_BAR_STYLE == FeatureFlags.STATUS_BAR_STYLE_FULL) {
                mainMargin
            } else {
                context!!.resources.getDimensionPixelOffset(R.dimen.sizeMarginStatusBar) + mainMargin
            }
            // topMargin goes in as the second argument. For example, with mainMargin 16 px and
            // sizeMarginStatusBar 24 px, topMargin is 40 px, or stays 16 px when the full style is
            // active.
            recycler.recycler.addItemDecoration(SpacingItemDecoration(mainMargin, topMargin, mainMargin))
        }

        planListViewModel = ViewModelProviders.of(this).get(PlanListViewModel::class.java)

        // Tied to viewLifecycleOwner rather than the fragment, matching the views that
        // handleResource updates.
        planListViewModel.observerData(viewLifecycleOwner) {
            handleResource(it)
        }

        loadPlans()
    }

    // The three load methods differ only in the LoadingType given to the recycler first: Refresh
    // for pull-to-refresh, and Get for the first load and for retry after an error.
    private fun loadPlans() {
        recycler.setLoadingType(LoadingType.Get)
        planListViewModel.list()
    }

    private fun refreshPlans() {
        recycler.setLoadingType(LoadingType.Refresh)
        planListViewModel.list()
    }

    private fun retryPlans() {
        recycler.setLoadingType(LoadingType.Get)
        planListViewModel.list()
    }

    // A success with a null or empty list shows the empty view and leaves the adapter as it was,
    // while a non-empty list replaces every adapter item. Failure shows the error view, whose
    // listener calls retryPlans, and any other state is only logged.
    private fun handleResource(resource: Resource<Any?>) {
        when (resource) {
            is Resource.Success -> {
                val list = resource.data as List<Plan>?
                if (list.isNullOrEmpty()) {
                    recycler.showEmpty()
                } else {
                    recycler.showContent()
                    adapter.clear()
                    adapter.addAll(list, false)
                }
            }
            is Resource.Failure -> recycler.showError()
            else -> LogUtil.log("when - else empty")
        }
    }

    class ItemAdapter(context: Context) : AdapterPlus<Plan>(context) {
        /**
         * viewType is not used, so every row inflates the same item_store_plan layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int, inflater: LayoutInflater?): ViewHolderPlus<Plan> {
            return PlanViewHolder(inflate(R.layout.item_store_plan, parent))
        }

        class PlanViewHolder(itemView: View) : ViewHolderPlus<Plan>(itemView) {

            init {
                // The lambda reads item when tapped, so OrderActivity gets the plan bound to this
                // holder at that moment as "data" and its id as "id".
                itemView.findViewById<Button>(R.id.btnPurchase).setOnClickListener {
                    val args = arrayOf("data" to item, "id" to item.id)
                    ActivityNavigator.start(
                        context,
                        OrderActivity::class.java,
                        args
                    )
                }
            }

            @SuppressLint("SetTextI18n")
            override fun bind(position: Int, item: Plan?) {
                itemView.findViewById<TextView>(R.id.textName).text = item?.name
                // When payCycle is null the price text is cleared. For example, price 30 and
                // name "month" give "￥30 / month".
                itemView.findViewById<TextView>(R.id.textPrice).text = item?.payCycle?.let {
                    "￥${it.price} / ${it.name}"
                }
                // Content is parsed as HTML, and LinkMovementMethod lets links inside it respond
                // to taps.
                itemView.findViewById<TextView>(R.id.textContent).text = HtmlUtils.fromHtml(item?.content)
                itemView.findViewById<TextView>(R.id.textContent).movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
