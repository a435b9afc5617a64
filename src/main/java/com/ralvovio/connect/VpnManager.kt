package com.ralvovio.connect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.hwangjr.rxbus.RxBus
import com.ralvovio.demo.App
import com.ralvovio.demo.JsonUtils
import com.ralvovio.demo.LogUtil
import io.reactivex.Observable

/**
 * The selected line and the tunnel settings (kept in SharedPreferences), and the tunnel's state:
 * starts and stops [ConnectVpnService] and posts every state change on RxBus as
 * "vpn_state_changed".
 */
object VpnManager {
    private const val KEY_LINE = "line"
    private const val KEY_ROUTING = "routing_mode"
    private const val KEY_IPV6 = "forward_ipv6"
    private const val KEY_UDP = "forward_udp"
    private const val KEY_PER_APP = "per_app_proxy"
    private const val KEY_APPS = "proxy_apps"

    @Volatile
    private var state = VpnState.Idle

    /** The settings the running tunnel was built with; null while none runs. */
    private var tunnelSettings: String? = null

    private fun prefs() = App.context.getSharedPreferences("vpn", Context.MODE_PRIVATE)

    /** A line is selected and no connect or stop is under way. */
    fun isReady() = hasSelectedLine() && state != VpnState.Connecting && state != VpnState.Stopping

    fun isConnected() = state == VpnState.Connected

    fun isVpnConnected() = isConnected()

    /** True while the tunnel runs on settings changed since it was built; a reconnect applies them. */
    fun isRunning() = tunnelSettings != null && tunnelSettings != settings()

    fun hasSelectedLine() = currentLine() != null

    fun currentLine(): Line? = JsonUtils.fromJson(prefs().getString(KEY_LINE, null), Line::class.java)

    fun selectLine(line: Line) = prefs().edit().putString(KEY_LINE, JsonUtils.toJson(line)).apply()

    /**
     * Asks for the VPN permission when it is not granted yet, then starts the service. Emits true
     * once the service is asked to connect; fails with IllegalAccessException when refused.
     */
    fun verify(activity: Activity): Observable<Boolean> = Observable.create { emitter ->
        val request = VpnService.prepare(activity)
        if (request == null) {
            connectService()
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val registry = (activity as? ComponentActivity)?.activityResultRegistry
        if (registry == null) {
            emitter.onError(IllegalStateException("No activity to ask for the VPN permission"))
            return@create
        }
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = registry.register("vpn_permission", ActivityResultContracts.StartActivityForResult()) {
            launcher?.unregister()
            if (it.resultCode == Activity.RESULT_OK) {
                connectService()
                emitter.onNext(true)
                emitter.onComplete()
            } else {
                emitter.onError(IllegalAccessException("VPN permission refused"))
            }
        }
        launcher.launch(request)
    }

    /** Toggles the tunnel: a running one stops, else it starts if the VPN permission is granted. */
    fun start() {
        if (state == VpnState.Connected || state == VpnState.Connecting) {
            onStateChanged(VpnState.Stopping)
            App.context.startService(serviceIntent(ConnectVpnService.ACTION_STOP))
        } else if (VpnService.prepare(App.context) == null) {
            connectService()
        }
    }

    /** Reconnects with the current line and settings. */
    fun restart(activity: Activity) {
        verify(activity).subscribe({}, { onStateChanged(VpnState.Stopped) })
    }

    fun getRoutingMode(): RoutingMode =
        RoutingMode.values().firstOrNull { it.name == prefs().getString(KEY_ROUTING, null) } ?: RoutingMode.ALL

    fun setRoutingMode(mode: RoutingMode) = prefs().edit().putString(KEY_ROUTING, mode.name).apply()

    fun isForwardIpv6() = prefs().getBoolean(KEY_IPV6, false)

    fun setForwardIpv6(forward: Boolean) = prefs().edit().putBoolean(KEY_IPV6, forward).apply()

    fun isForwardUdp() = prefs().getBoolean(KEY_UDP, true)

    fun setForwardUdp(forward: Boolean) = prefs().edit().putBoolean(KEY_UDP, forward).apply()

    fun isPerAppProxy() = prefs().getBoolean(KEY_PER_APP, false)

    fun setPerAppProxy(perApp: Boolean) = prefs().edit().putBoolean(KEY_PER_APP, perApp).apply()

    fun getProxyApps(): Set<String> = prefs().getStringSet(KEY_APPS, null)?.toSet() ?: emptySet()

    fun setProxyApps(apps: Set<String>) = prefs().edit().putStringSet(KEY_APPS, apps).apply()

    /** Called by the service (and by the calls above) whenever the tunnel's state changes. */
    internal fun onStateChanged(newState: VpnState) {
        state = newState
        tunnelSettings = when (newState) {
            VpnState.Connected -> settings()
            VpnState.Idle, VpnState.Stopped -> null
            else -> tunnelSettings
        }
        LogUtil.logState(newState)
        RxBus.get().post("vpn_state_changed", newState)
    }

    private fun connectService() {
        onStateChanged(VpnState.Connecting)
        App.context.startService(serviceIntent(ConnectVpnService.ACTION_CONNECT))
    }

    private fun serviceIntent(action: String) = Intent(App.context, ConnectVpnService::class.java).setAction(action)

    private fun settings() =
        listOf(getRoutingMode(), isForwardIpv6(), isForwardUdp(), isPerAppProxy(), getProxyApps().sorted()).toString()
}
