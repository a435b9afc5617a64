package com.ralvovio.connect

import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.IpPrefix
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import com.ralvovio.tunnel.TunnelEngine
import java.net.InetAddress

/**
 * The app's VPN service: builds the TUN from the settings in [VpnManager], hands its descriptor
 * and the selected line to the tunnel engine, and reports the engine's state to [VpnManager].
 */
class ConnectVpnService : VpnService(), TunnelEngine.Listener {
    private var engine: TunnelEngine? = null
    private var tun: ParcelFileDescriptor? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == ACTION_STOP) {
            engine?.stop() ?: VpnManager.onStateChanged(VpnState.Stopped)
            stopSelf()
            return START_NOT_STICKY
        }
        // A running tunnel is replaced, so a restart picks up the current line and settings.
        val old = engine
        engine = null
        old?.stop()
        closeTun()
        val line = VpnManager.currentLine()
        val host = line?.host
        val fd = if (line == null || host == null) null else establish(line.name ?: host)
        tun = fd
        if (line == null || host == null || fd == null) {
            VpnManager.onStateChanged(VpnState.Stopped)
            stopSelf()
            return START_NOT_STICKY
        }
        val engine = TunnelEngine(this)
        this.engine = engine
        engine.start(fd, host, line.port, VpnManager.getRoutingMode().name, VpnManager.isForwardUdp())
        return START_STICKY
    }

    /** Null when the app is not (or no longer) allowed to run a VPN. */
    private fun establish(session: String): ParcelFileDescriptor? {
        val builder = Builder().setSession(session).setMtu(MTU)
            .addAddress(InetAddress.getByName(TUN_ADDRESS), 32)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
        if (VpnManager.isForwardIpv6()) {
            builder.addAddress(InetAddress.getByName(TUN_ADDRESS6), 128).addRoute(InetAddress.getByName("::"), 0)
        }
        // The LAN is the networks the device is on; China's addresses are left to the engine's rules.
        if (VpnManager.getRoutingMode() == RoutingMode.BYPASS_LAN_CHN && Build.VERSION.SDK_INT >= 33) {
            val connectivity = getSystemService(ConnectivityManager::class.java)
            connectivity.getLinkProperties(connectivity.activeNetwork)?.linkAddresses?.forEach {
                builder.excludeRoute(IpPrefix(it.address, it.prefixLength))
            }
        }
        if (VpnManager.isPerAppProxy()) {
            VpnManager.getProxyApps().forEach {
                try {
                    builder.addAllowedApplication(it)
                } catch (e: PackageManager.NameNotFoundException) {
                    // uninstalled since it was chosen
                }
            }
        }
        return builder.establish()
    }

    override fun onStarted(engine: TunnelEngine) {
        if (engine === this.engine) VpnManager.onStateChanged(VpnState.Connected)
    }

    override fun onStopped(engine: TunnelEngine) {
        // An engine replaced by a restart stops silently.
        if (engine !== this.engine) return
        this.engine = null
        closeTun()
        VpnManager.onStateChanged(VpnState.Stopped)
    }

    override fun onRevoke() {
        engine?.stop()
        stopSelf()
    }

    override fun onDestroy() {
        engine?.stop()
        closeTun()
        super.onDestroy()
    }

    private fun closeTun() {
        tun?.close()
        tun = null
    }

    companion object {
        const val ACTION_CONNECT = "com.ralvovio.connect.CONNECT"
        const val ACTION_STOP = "com.ralvovio.connect.STOP"
        private const val MTU = 1500

        /** The TUN interface's own private addresses (VpnService needs one); not a host. */
        private const val TUN_ADDRESS = "172.19.0.1"
        private const val TUN_ADDRESS6 = "fdfe:dcba:9876::1"
    }
}
