package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

final class OooOOOO implements ServiceConnection, zzj {
    /**
     * The entry starts in state 2 with no client connections. The states used are 1 connected, 2
     * not connected and 3 binding.
     */
    public OooOOOO(OooOOO0 supervisor, GmsClientSupervisor.zza key) {
        this.OooOOO = supervisor;
        this.OooOO0o = key;
        this.OooO0oo = new HashMap<>();
        this.OooO = 2;
    }

    @Nullable
    private IBinder OooOO0O;
    private final Map<ServiceConnection, ServiceConnection> OooO0oo;
    private int OooO;

    private boolean OooOO0;
    private final OooOOO0 OooOOO;
    private final GmsClientSupervisor.zza OooOO0o;
    private ComponentName componentName;

    @Nullable
    public final IBinder OooO() {
        return this.OooOO0O;
    }

    public final void OooO00o(ServiceConnection connection, ServiceConnection delegate, String str) {
        this.OooO0oo.put(connection, delegate);
    }

    public final void OooO0O0(ServiceConnection connection, String str) {
        this.OooO0oo.remove(connection);
    }

    public final void OooO0OO(String str) {
        this.OooO = 3;
        // OooOO0 records whether the bind call succeeded. Later unbinds check it.
        this.OooOO0 = this.OooOOO.OooO0oO.OooO0o(this.OooOOO.OooO0o0, str, this.OooOO0o.OooO00o(this.OooOOO.OooO0o0), this, this.OooOO0o.OooO0o0());
        // After a successful bind, a timeout message keyed by this entry is posted. Either
        // connection callback or an unbind cancels it.
        if (this.OooOO0) {
            Message obtainMessage = this.OooOOO.OooO0o.obtainMessage(1, this.OooOO0o);
            this.OooOOO.OooO0o.sendMessageDelayed(obtainMessage, this.OooOOO.OooO);
            return;
        }
        // A failed bind returns to state 2 and unbinds anyway. An IllegalArgumentException from
        // that unbind is ignored.
        this.OooO = 2;
        try {
            this.OooOOO.OooO0oO.OooO0OO(this.OooOOO.OooO0o0, this);
        }
        catch (IllegalArgumentException ignored) {
        }
    }

    public final boolean OooO0Oo() {
        return this.OooOO0;
    }

    public final int OooO0o() {
        return this.OooO;
    }

    public final boolean OooO0o0(ServiceConnection serviceConnection) {
        return this.OooO0oo.containsKey(serviceConnection);
    }

    public final void OooO0oO(String str) {
        // The pending timeout is cancelled before unbinding, so it cannot later fire a disconnect
        // for this key.
        this.OooOOO.OooO0o.removeMessages(1, this.OooOO0o);
        this.OooOOO.OooO0oO.OooO0OO(this.OooOOO.OooO0o0, this);
        this.OooOO0 = false;
        this.OooO = 2;
    }

    public final boolean OooO0oo() {
        return this.OooO0oo.isEmpty();
    }

    public final ComponentName OooOO0() {
        return this.componentName;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.OooOOO.OooO0Oo) {
            this.OooOOO.OooO0o.removeMessages(1, this.OooOO0o);
            this.OooOO0O = iBinder;
            this.componentName = componentName;
            // Callbacks run under the supervisor lock, so every registered connection sees the
            // same binder and name.
            for (ServiceConnection connection : this.OooO0oo.values()) {
                connection.onServiceConnected(componentName, iBinder);
            }
            this.OooO = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.OooOOO.OooO0Oo) {
            this.OooOOO.OooO0o.removeMessages(1, this.OooOO0o);
            this.OooOO0O = null;
            this.componentName = componentName;
            for (ServiceConnection connection : this.OooO0oo.values()) {
                connection.onServiceDisconnected(componentName);
            }
            this.OooO = 2;
        }
    }
}
