/*
 * Checks the user in, showing the given page's loading indicator from the call until the request
 * succeeds, fails or is disposed.
 */
package com.ralvovio.presentation.vm.user

import com.ralvovio.demo.ui.ParentFragment
import com.ralvovio.presentation.bean.Result
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class UserCheckInViewModel : BaseViewModel<Result>() {
    private var view: ParentFragment? = null

    /** The page whose loading indicator shows while checking in. */
    fun setView(fragment: ParentFragment) {
        view = fragment
    }

    fun checkin() {
        view?.showLoading()
        load(PanelApi.post<Result>("/api/user/checkin", emptyMap(), Result::class.java)
            .doFinally { view?.hideLoading() })
    }

    override fun onCleared() {
        super.onCleared()
        // Drops the page so a cleared model holds no fragment.
        view = null
    }
}
