/*
 * Drives the connect tab from two sources. The first is LineListViewModel, whose successful loads
 * fill the list the line chooser offers. The second is RxBus events, which reach this fragment on
 * the main thread only between onCreate and onDestroy and are handed to the base class handlers.
 * updateUi and setState write the status text, the button label and the line label through
 * findCachedView.
 */
package com.ralvovio.demo.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.ralvovio.connect.Line
import com.ralvovio.connect.VpnManager
import com.ralvovio.connect.VpnState
import com.ralvovio.demo.ActivityNavigator
import com.ralvovio.demo.R
import com.ralvovio.demo.SignStatusEvent
import com.ralvovio.presentation.vm.Resource
import com.ralvovio.presentation.vm.user.LineListViewModel

/**
 * The connect tab: connection state and button, the current line (tap to choose another) and the
 * ways to the settings and notices.
 */
class MainConnectFragment3 : MainBaseConnectFragment() {

    /** The lines of the last load, offered by the line chooser. */
    private var lines: List<Line> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts as long as the fragment, not its view, so events can arrive while no
        // view exists. findCachedView then returns null, and the safe casts below skip the update.
        RxBus.get().register(this)
    }

    override fun onDestroy() {
        // Paired with the register in onCreate and done before the base teardown, so the bus stops
        // delivering to this fragment before it is destroyed.
        RxBus.get().unregister(this)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_connect3, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observed with the view lifecycle, so a recreated view does not stack extra observers;
        // loading and failure results keep the previous list.
        ViewModelProviders.of(this).get(LineListViewModel::class.java).observerData(viewLifecycleOwner) { res: Resource<MutableList<Line>> ->
            if (res is Resource.Success) lines = res.data
        }
        // Each lookup is null-tolerant, so a layout without one of these views simply gets no
        // listener for it.
        view.findViewById<View>(R.id.btnConnect)?.setOnClickListener { toggleConnection() }
        view.findViewById<View>(R.id.tvLine)?.setOnClickListener { chooseLine() }
        view.findViewById<View>(R.id.btnSetting)?.setOnClickListener {
            ActivityNavigator.start(context, SettingActivity::class.java)
        }
        view.findViewById<View>(R.id.btnNotice)?.setOnClickListener {
            ActivityNavigator.start(context, NotificationActivity::class.java)
        }
    }

    override fun updateUi(uiState: UiState, msg: String?) {
        (findCachedView(R.id.tvStatus) as? TextView)?.text = when (uiState) {
            UiState.Connected -> getString(R.string.connect_status_connected)
            UiState.Verifying, UiState.Connecting -> getString(R.string.connect_status_connecting)
            UiState.Disconnecting -> getString(R.string.connect_status_stopping)
            UiState.VerifyError -> msg
            else -> getString(R.string.connect_status_idle)
        }
        (findCachedView(R.id.btnConnect) as? Button)?.setText(
            if (uiState == UiState.Connected) R.string.connect_button_stop else R.string.connect_button_start
        )
    }

    /**
     * Shows the stopping label while the connection is torn down.
     */
    override fun onStopping() = updateUi(UiState.Disconnecting)

    override fun setState(stateType: LoadState) {
        super.setState(stateType)
        (findCachedView(R.id.tvLine) as? TextView)?.text = when (stateType) {
            LoadState.Loading -> getString(R.string.connect_line_loading)
            LoadState.Error -> getString(R.string.connect_line_error)
            else -> VpnManager.currentLine()?.name ?: getString(R.string.connect_line_none)
        }
    }

    /** A single-choice list of the loaded lines; with none loaded yet, loads them. */
    private fun chooseLine() {
        // An empty list means no successful load yet, so a tap starts a fresh load instead of
        // opening an empty dialog.
        if (lines.isEmpty()) {
            reqLine(refresh = true)
            return
        }
        val current = lines.indexOfFirst { it.id == VpnManager.currentLine()?.id }
        // Each row shows the line's name, or its host when it has no name, or empty text.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.connect_line_title)
            .setSingleChoiceItems(lines.map { it.name ?: it.host.orEmpty() }.toTypedArray<CharSequence>(), current) { dialog, which ->
                dialog.dismiss()
                // Tapping the already checked row only closes the dialog. Any other row selects
                // that line and posts its id as a string on "line_changed", which this fragment
                // also receives through onLineChanged.
                if (which != current) {
                    VpnManager.selectLine(lines[which])
                    RxBus.get().post("line_changed", lines[which].id.toString())
                }
            }
            .show()
    }

    /**
     * Each of these overrides only adds the bus annotation for its tag, so the base class logic
     * runs on the main thread.
     */
    @Subscribe(tags = [Tag("sign_in_status_changed")], thread = EventThread.MAIN_THREAD)
    override fun onSignStatusChanged(event: SignStatusEvent) = super.onSignStatusChanged(event)

    @Subscribe(tags = [Tag("vpn_state_changed")], thread = EventThread.MAIN_THREAD)
    override fun onVpnConnectStateChanged(state: VpnState) = super.onVpnConnectStateChanged(state)

    @Subscribe(tags = [Tag("line_changed")], thread = EventThread.MAIN_THREAD)
    override fun onLineChanged(lineId: String) = super.onLineChanged(lineId)

    @Subscribe(tags = [Tag("user_plan_purchased")], thread = EventThread.MAIN_THREAD)
    override fun onUserPlanPurchased(purchaseResponse: String) = super.onUserPlanPurchased(purchaseResponse)

    @Subscribe(tags = [Tag("user_info_updated")], thread = EventThread.MAIN_THREAD)
    override fun onUserInfoUpdated(userResponse: String) = super.onUserInfoUpdated(userResponse)

    companion object {
        // Creates a fresh fragment with no arguments.
        fun instance() = MainConnectFragment3()
    }
}
