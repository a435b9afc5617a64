package com.ralvovio.demo.ui

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.fragment.app.Fragment

/**
 * Base of every page: data and load hooks, pager visibility, back handling and shortcuts to the
 * host screen's loading dialog and toasts.
 */
open class ParentFragment : Fragment() {

    private var loaded = false

    open fun onInitData() {}

    /** Runs once, on the first resume after the view was created. */
    open fun onFragmentLoad() {}

    open fun onPageShown() {}

    open fun onPageHidden() {}

    /** True when the page handled Back itself. */
    open fun onBackPressed(): Boolean = false

    open fun findCachedView(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitData()
    }

    override fun onResume() {
        super.onResume()
        if (!loaded) {
            loaded = true
            onFragmentLoad()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }

    fun showLoading() {
        (activity as? ParentActivity)?.showLoading()
    }

    fun hideLoading() {
        (activity as? ParentActivity)?.hideLoading()
    }

    fun showToast(msg: CharSequence) {
        context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
    }

    fun showToast(resId: Int) {
        context?.let { showToast(it.getString(resId)) }
    }

    open fun showError(msg: CharSequence) = showToast(msg)
}
