/*
 * Shows notifications in a refreshable list. setupViews configures the recycler, gets
 * NoticesViewModel, observes it with the activity as lifecycle owner and then requests the
 * notices. Pull-to-refresh and the error view both request them again through refreshNotices. Each
 * result passes through handleResource, which replaces the adapter's items and switches the
 * recycler between content and error.
 */
package com.ralvovio.demo.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.ralvovio.common.widget.recyclerview.LinearLayoutManagerWrapper
import com.ralvovio.common.widget.recyclerview.adapter.AdapterPlus
import com.ralvovio.common.widget.recyclerview.adapter.ViewHolderPlus
import com.ralvovio.common.widget.text.TextViewPlus
import com.ralvovio.demo.HtmlUtils
import com.ralvovio.demo.LogUtil
import com.ralvovio.demo.R
import com.ralvovio.demo.SpacingItemDecoration
import com.ralvovio.demo.widget.plus.PlusDefaultRecyclerView
import com.ralvovio.presentation.bean.Notification
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.user.NoticesViewModel

import kotlinx.android.synthetic.main.activity_line_list.*

class NotificationActivity : ParentActivity() {

    private lateinit var noticesViewModel: NoticesViewModel

    // Nullable and assigned in setupViews; handleResource reaches it only through safe calls.
    private var adapter: NotificationAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The recycler used in setupViews comes from the activity_line_list layout set here.
        setContentView(R.layout.activity_line_list)
    }

    override fun setupViews(savedInstanceState: Bundle?) {
        super.setupViews(savedInstanceState)

        recycler.layoutManager = LinearLayoutManagerWrapper(this)

        recycler.setLoadMoreEnabled(false)
        recycler.setOnRefreshListener { refreshNotices() }
        recycler.setOnErrorListener { refreshNotices() }

        adapter = NotificationAdapter(this)
        recycler.adapter = adapter
        val mainMargin = getContext().resources.getDimensionPixelOffset(R.dimen.sizeMarginSmall2)
        recycler.recycler.addItemDecoration(SpacingItemDecoration(mainMargin, mainMargin, mainMargin))
        // A zero change duration makes item updates redraw without the change animation; the safe
        // call skips this when the recycler has no item animator.
        recycler.recycler.itemAnimator?.changeDuration = 0

        noticesViewModel = ViewModelProviders.of(this).get(NoticesViewModel::class.java)

        noticesViewModel.observerData(this) {
            handleResource(it)
        }

        noticesViewModel.get()
    }

    private fun refreshNotices() {
        noticesViewModel.get()
    }

    // On success the items are always cleared and refilled, even from a null or empty list, and
    // content is shown, so this screen never shows an empty view. Failure shows the error view,
    // and other states are only logged.
    private fun handleResource(resource: Resource<Any?>) {
        when (resource) {
            is Resource.Success -> {
                adapter?.clear()
                adapter?.addAll(resource.data as List<Notification>?)
                recycler.showContent()
            }
            is Resource.Failure -> recycler.showError()
            else -> LogUtil.log("when - else empty")
        }
    }

    inner class NotificationAdapter(context: Context) : AdapterPlus<Notification>(context) {
        override fun onCreateViewHolder(
            parent: ViewGroup?,
            viewType: Int,
            inflater: LayoutInflater?
        ): ViewHolderPlus<Notification> {
            return NotificationViewHolder(inflate(R.layout.item_notification, parent))
        }

        inner class NotificationViewHolder(itemView: View) : ViewHolderPlus<Notification>(itemView) {
            /**
             * Title and time are shown as given, while content is parsed as HTML; a null item
             * leaves the title and date texts null.
             */
            override fun bind(position: Int, item: Notification?) {
                itemView.findViewById<TextViewPlus>(R.id.textTitle).text = item?.title
                itemView.findViewById<TextView>(R.id.textContent).text = HtmlUtils.fromHtml(item?.content)
                itemView.findViewById<TextView>(R.id.textDate).text = item?.time
            }
        }
    }
}
