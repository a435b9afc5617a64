package com.ralvovio.presentation.vm.user

import com.ralvovio.demo.PlanManager
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel
import io.reactivex.Single

/** Sign-in; the result is whether a user is signed in. */
class UserSignInViewModel : BaseViewModel<Boolean>() {
    /** With a stored session, checks it by refreshing the user (a rejected one signs out). */
    fun autoSign(notify: Boolean) {
        if (!PlanManager.getInstance().isSignedIn()) return load(Single.just(false))
        load(PanelApi.refreshUser(notify).map { true })
    }

    /** Stores the new session (posting "sign_in_status_changed"), then refreshes the user. */
    fun signIn(email: String, password: String) {
        load(PanelApi.signIn(email, password)
            .doOnSuccess { PlanManager.getInstance().signIn(it, email) }
            .flatMap { PanelApi.refreshUser(true).map { true }.onErrorReturnItem(true) })
    }
}
