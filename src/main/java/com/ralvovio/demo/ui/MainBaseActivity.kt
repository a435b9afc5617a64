package com.ralvovio.demo.ui

import android.os.Bundle
import com.ralvovio.demo.AppActions
import com.ralvovio.demo.PlanManager
import com.ralvovio.demo.SignStatusEvent

/**
 * Base of the main screen: the view hook, the current page, and the sign-in gate.
 */
open class MainBaseActivity : ParentActivity() {

    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        initView(savedInstanceState)
    }

    open fun initView(bundle: Bundle?) {}

    open fun getCurrentFragment(): ParentFragment? = null

    /** Runs the block with the signed-in session, or opens the sign-in screen. */
    fun requireUser(block: (PlanManager) -> Unit) {
        val session = PlanManager.getInstance()
        if (session.isSignedIn()) block(session) else AppActions.openLogin(this)
    }

    open fun onSignRequest(event: String) {
        AppActions.openLogin(this)
    }

    open fun onSignStatusChanged(event: SignStatusEvent) {}

    override fun onBackPressed() {
        if (getCurrentFragment()?.onBackPressed() != true) super.onBackPressed()
    }
}
