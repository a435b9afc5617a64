package com.ralvovio.presentation.vm.user

import com.ralvovio.demo.PlanManager
import com.ralvovio.presentation.bean.UserInfo
import com.ralvovio.presentation.remote.PanelApi
import com.ralvovio.presentation.vm.BaseViewModel

class UserInfoViewModel : BaseViewModel<UserInfo>() {
    /** Refreshes the signed-in user into the session; notify also posts "user_info_updated". */
    fun info(notify: Boolean) {
        if (!PlanManager.getInstance().isSignedIn()) return fail(IllegalStateException("not signed in"))
        load(PanelApi.refreshUser(notify))
    }
}
