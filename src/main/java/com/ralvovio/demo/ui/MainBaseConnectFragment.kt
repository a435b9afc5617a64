/*
 * Keeps a connect screen's line-list load state and UI state in step with the VPN manager's
 * connection state. On view creation it binds two view models to observers, starts auto sign-in
 * once the app config is ready, may request the line list, and builds animation views from config
 * entries after layout. Loaded lines re-select the current line or fall back to the first, and the
 * load state becomes Success or Empty. Connection states map onto overridable hooks that call
 * updateUi, which subclasses implement. A confirmed config-change dialog sets a flag, so the next
 * Stopped state schedules a connect after 500 ms.
 */
package com.ralvovio.demo.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.ralvovio.connect.Line
import com.ralvovio.connect.VpnManager
import com.ralvovio.connect.VpnState
import com.ralvovio.demo.AdManager
import com.ralvovio.demo.AnalyticsTracker
import com.ralvovio.demo.DisplayUtils
import com.ralvovio.demo.PlanManager
import com.ralvovio.demo.R
import com.ralvovio.demo.RxTimer
import com.ralvovio.demo.SchedulerProvider
import com.ralvovio.demo.SignStatusEvent
import com.ralvovio.presentation.remote.AppConfig
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.user.LineListViewModel
import com.ralvovio.presentation.vm.user.UserSignInViewModel
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

open class MainBaseConnectFragment : ParentFragment() {
    /**
     * Load state of the line list; reqLine checks it so that no second request starts while it is
     * Loading.
     */
    private var state = LoadState.None
    /**
     * Set by the config-change dialog's OK button and cleared by the next Stopped state, which
     * then schedules the reconnect.
     */
    private var reconnectPending = false
    /**
     * Handle of the delayed reconnect; it is disposed in onDestroy so that connect does not run
     * after the fragment is gone.
     */
    private var reconnectTimer: Disposable? = null
    @JvmField
    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    private lateinit var linesViewModel: LineListViewModel
    private lateinit var userViewModel: UserSignInViewModel

    override fun clearViewCache() = viewCache.clear()

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        reconnectTimer?.dispose()
    }

    override fun onInitData() {
        super.onInitData()
        AnalyticsTracker.trackScreen(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both observers are bound to viewLifecycleOwner rather than to the fragment itself.
        linesViewModel =
            ViewModelProviders.of(this).get(LineListViewModel::class.java).also {
                it.observerData(viewLifecycleOwner, ::onLinesLoaded)
            }
        userViewModel =
            ViewModelProviders.of(this).get(UserSignInViewModel::class.java).also {
                it.observerData(viewLifecycleOwner, ::onSignInState)
            }

        AppConfig.whenReady(true, ::autoSignIn)
        // A stored selected line counts as Success before any list arrives, and the first UI state
        // reflects whether the VPN is connected now.
        if (AppConfig.needsRefresh()) reqLine(refresh = true)
        if (VpnManager.hasSelectedLine()) setState(LoadState.Success)
        updateUi(if (VpnManager.isConnected()) UiState.Connected else UiState.None)
        // Once the view is laid out, so that percentage offsets read the container's measured size.
        view.post(::setupLottieAnimations)
    }

    override fun onResume() {
        super.onResume()
        if (VpnManager.isConnected()) updateUi(UiState.Connected)
        // Only settled states are recomputed from the selected line, so Loading or Error survives
        // a resume; for example, Empty with a line now selected becomes Success.
        arrayOf(LoadState.None, LoadState.Success, LoadState.Empty).also {
            if (it.toList().contains(state)) {
                setState(if (VpnManager.hasSelectedLine()) LoadState.Success else LoadState.Empty)
            }
        }
        // The dialog appears on each resume while the VPN is both running and connected.
        showConfigChangedDialog()
        AnalyticsTracker.trackResume(this)
    }

    /**
     * Any sign-in status change resets the load state to None, so the next onResume recomputes it
     * from the selected line.
     */
    open fun onSignStatusChanged(event: SignStatusEvent) = setState(LoadState.None)

    /**
     * Idle and Stopped both reset the UI; states not listed fall into the empty else branch.
     */
    open fun onVpnConnectStateChanged(state: VpnState) {
        when (state) {
            VpnState.Idle -> onIdle()
            VpnState.Connecting -> onConnecting()
            VpnState.Stopping -> onStopping()
            VpnState.Stopped -> {
                onIdle()
                // Reconnect shortly after a stop requested by the config-changed dialog
                if (reconnectPending) {
                    reconnectPending = false
                    // The handle is stored so onDestroy can cancel it; results are observed on the
                    // main scheduler because connect reads resources and updates the UI.
                    reconnectTimer = RxTimer.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(SchedulerProvider.main())
                        .subscribe(::onStopDelayElapsed)
                }
            }

            VpnState.Connected -> {
                onConnected()
            }

            else -> {}
        }
    }

    protected open fun onIdle() = updateUi(UiState.None)
    protected open fun onConnecting() = updateUi(UiState.Connecting)
    protected open fun onStopping() {}
    /**
     * Besides updating the UI, each Connected state shows an interstitial and logs the connection.
     */
    protected open fun onConnected() {
        updateUi(UiState.Connected)
        AdManager.getInstance().showInterstitial()
        AnalyticsTracker.trackConnected(this)
    }

    /**
     * Empty here; subclasses render the state, and msg carries the error text for VerifyError.
     */
    protected open fun updateUi(uiState: UiState, msg: String? = "") {}
    /**
     * When connected this calls startVpnService rather than connect; otherwise it runs the checks
     * in connect.
     */
    protected fun toggleConnection() {
        if (VpnManager.isConnected()) startVpnService() else connect()
    }

    /**
     * Checks run in order, and the first failure shows an error and returns: manager not ready,
     * then the plan and line-type check, then verification through the hosting activity. Without
     * an activity nothing happens.
     */
    protected fun connect() {
        if (!VpnManager.isReady()) {
            showError(getString(R.string.connect_error_unready))
            return
        }
        // The line check applies only to a VIP plan with days remaining whose expire notice the
        // tracker has not shown. A missing line counts as type 0, so it is refused like any type
        // below 10.
        if (PlanManager.currentPlan().isVip && PlanManager.currentPlan().remainingDays() > 0 &&
            !AnalyticsTracker.wasVipExpireShown(this)
        ) {
            val line = VpnManager.currentLine()
            if ((line?.type ?: 0) < 10) {
                showError(getString(R.string.connect_error_vip_expire))
                return
            }
        }
        activity?.let {
            VpnManager.verify(it)
                .subscribe(::onVerifySuccess, ::onVerifyFailure)
        }
    }

    /**
     * Success moves the UI to Connecting whatever the verified flag says.
     */
    private fun onVerifySuccess(verified: Boolean) = onConnecting()
    /**
     * Every error, IllegalAccessException or not, ends in onConnectFailure with its default retry
     * message.
     */
    private fun onVerifyFailure(e: Throwable?) {
        if (e is IllegalAccessException) {
            onConnectFailure()
        } else {
            onConnectFailure()
        }
    }

    protected open fun onConnectFailure(msg: String = getString(R.string.error_retry)) = showError(msg)
    protected open fun showError(msg: String) = updateUi(UiState.VerifyError, msg)

    private fun startVpnService() = VpnManager.start()
    /**
     * Does nothing while Loading. With isShowLoading false the list is requested but the state is
     * left unchanged, so a later call can start another request before the first returns.
     */
    protected open fun reqLine(isShowLoading: Boolean = true, refresh: Boolean = false) {
        state.let {
            if (it != LoadState.Loading) {
                linesViewModel.list(refresh)
                if (isShowLoading) setState(LoadState.Loading)
            }
        }
    }

    private fun onSignInState(res: Resource<*>?) = Unit
    /**
     * Only Success and Failure change the state; null, other Resource kinds and a Success with
     * null data are ignored.
     */
    private fun onLinesLoaded(res: Resource<MutableList<Line>>?) {
        if (res is Resource.Success) {
            res.data?.let { lines ->
                var configLoaded = -1L
                // Each list entry with the current line's id is selected again, so the selection
                // uses the freshly loaded object. If there are duplicates, the last match wins.
                if (VpnManager.currentLine() != null) {
                    VpnManager.currentLine()?.let {
                        lines.forEach { line ->
                            if (line.id == it.id) {
                                VpnManager.selectLine(line)
                                configLoaded = line.id
                            }
                        }
                    }
                }

                // Fall back to the first line when the current one is not in the list
                if (configLoaded < 0 && lines.isNotEmpty()) {
                    VpnManager.selectLine(lines[0])
                }
                // Empty only when no line ends up selected, for example an empty list with no
                // earlier selection.
                setState(if (VpnManager.currentLine() == null) LoadState.Empty else LoadState.Success)
            }
        } else if (res is Resource.Failure) setState(LoadState.Error)
    }

    protected open fun setState(stateType: LoadState) {
        state = stateType
    }

    /**
     * The lineId argument is not read; a connected VPN is restarted through the activity, and
     * nothing happens without one.
     */
    open fun onLineChanged(lineId: String) {
        setState(LoadState.Success)
        activity?.let {
            if (VpnManager.isConnected()) VpnManager.restart(it)
        }
    }

    private fun autoSignIn() = userViewModel.autoSign(true)
    /**
     * A purchase reloads with the loading state; user info reloads and shows loading only when no
     * line is selected yet.
     */
    open fun onUserPlanPurchased(purchaseResponse: String) = reqLine(true)
    open fun onUserInfoUpdated(userResponse: String) = reqLine(!VpnManager.hasSelectedLine())

    private fun showConfigChangedDialog() {
        if (VpnManager.isRunning() && VpnManager.isConnected()) {
            context?.let {
                AlertDialog.Builder(it)
                    .setMessage(R.string.connect_config_changed_dialog)
                    .setPositiveButton(R.string.connect_config_changed_dialog_ok, ::onConfigChangeConfirmed)
                    .setNegativeButton(R.string.connect_config_changed_dialog_cancel, null)
                    .create()
                    .show()
            }
        }
    }

    /**
     * The flag is set before startVpnService, so a Stopped state reported during or after that
     * call finds it set.
     */
    private fun onConfigChangeConfirmed(dialog: DialogInterface, which: Int) {
        reconnectPending = true
        startVpnService()
        dialog.dismiss()
    }

    private fun onStopDelayElapsed(delay: Long) = connect()

    private fun setupLottieAnimations() {
        // Runs after layout through view.post and returns quietly if the view or the container is
        // gone.
        val container = view?.findViewById<FrameLayout>(R.id.layoutLottie) ?: return
        AppConfig.animators()?.forEach { item ->
            val lottieView = LottieAnimationView(requireContext())
            // Width and height both equal to 1 mark an entry that fills the container and gets no
            // margins.
            val isFullScreen = item.width == item.height && item.height == 1
            val lp = FrameLayout.LayoutParams(
                if (isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else scaleToScreenWidth(item.width),
                if (isFullScreen) ViewGroup.LayoutParams.MATCH_PARENT else scaleToScreenWidth(item.height)
            ).apply {
                // Direction picks the anchoring corner: 1 bottom-start, 2 bottom-end, 3 top-end,
                // anything else top-start. The margins set below push away from that corner.
                gravity = when (item.direction) {
                    1 -> Gravity.BOTTOM or Gravity.START
                    2 -> Gravity.BOTTOM or Gravity.END
                    3 -> Gravity.TOP or Gravity.END
                    else -> Gravity.TOP or Gravity.START
                }
                if (!isFullScreen) {
                    when (item.direction) {
                        1 -> {
                            // With ot == 1, x is a percentage of the container's measured size,
                            // divided before multiplying: width 1000, x 25 gives 10 * 25 = 250.
                            marginStart = if (item.ot == 1) container.measuredWidth / 100 * item.x else scaleToScreenWidth(item.x)
                            bottomMargin = if (item.ot == 1) container.measuredHeight / 100 * item.y else scaleToScreenWidth(item.y)
                        }
                        2 -> {
                            marginEnd = if (item.ot == 1) container.measuredWidth / 100 * item.x else scaleToScreenWidth(item.x)
                            bottomMargin = if (item.ot == 1) container.measuredHeight / 100 * item.y else scaleToScreenWidth(item.y)
                        }
                        3 -> {
                            marginEnd = if (item.ot == 1) container.measuredWidth / 100 * item.x else scaleToScreenWidth(item.x)
                            topMargin = if (item.ot == 1) container.measuredHeight / 100 * item.y else scaleToScreenWidth(item.y)
                        }
                        else -> {
                            marginStart = if (item.ot == 1) container.measuredWidth / 100 * item.x else scaleToScreenWidth(item.x)
                            topMargin = if (item.ot == 1) container.measuredHeight / 100 * item.y else scaleToScreenWidth(item.y)
                        }
                    }
                }
            }
            container.addView(lottieView, lp)
            // The animation repeats forever, and frame bounds apply only when positive, so 0
            // leaves the full frame range.
            lottieView.speed = item.speed.toFloat()
            lottieView.repeatCount = LottieDrawable.INFINITE
            lottieView.setAnimationFromUrl(item.url)
            if (item.minFlame > 0) lottieView.setMinFrame(item.minFlame)
            if (item.maxFlame > 0) lottieView.setMaxFrame(item.maxFlame)
            lottieView.playAnimation()
        }
    }

    /**
     * Integer division happens first: a screen width of 1080 gives a factor of 3, so size 20 gives
     * 60, and any width below 360 gives 0.
     */
    private fun scaleToScreenWidth(size: Int) = DisplayUtils.screenWidth() / 360 * size

    enum class UiState { None, Verifying, VerifyError, Connecting, Connected, Disconnecting, Testing }
    enum class LoadState { None, Loading, Error, Empty, Success }
}
