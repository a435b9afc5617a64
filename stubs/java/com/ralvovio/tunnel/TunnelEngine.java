package com.ralvovio.tunnel;

import android.os.ParcelFileDescriptor;
import android.util.Log;

/**
 * Stand-in for the tunnel engine: the library a VPN client hands its TUN descriptor and server to,
 * which then carries the packets (routing them by mode, with or without UDP). This one carries
 * nothing: it keeps what it was given and reports started and stopped to its listener.
 */
public class TunnelEngine {
    public interface Listener {
        void onStarted(TunnelEngine engine);

        void onStopped(TunnelEngine engine);
    }

    private final Listener listener;
    private ParcelFileDescriptor tun;

    public TunnelEngine(Listener listener) {
        this.listener = listener;
    }

    public void start(ParcelFileDescriptor tun, String host, int port, String routingMode, boolean forwardUdp) {
        if (this.tun != null) throw new IllegalStateException("already started");
        this.tun = tun;
        Log.i("TunnelEngine", "started: " + host + ":" + port + ", routing " + routingMode + ", udp " + forwardUdp);
        listener.onStarted(this);
    }

    /** Does nothing unless started. */
    public void stop() {
        if (tun == null) return;
        tun = null;
        Log.i("TunnelEngine", "stopped");
        listener.onStopped(this);
    }
}
