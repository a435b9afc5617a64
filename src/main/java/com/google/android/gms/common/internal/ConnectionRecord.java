/*
 * Tracks one service binding for a supervisor key. bind asks the supervisor's connection tracker
 * to bind this object and posts a timeout message. The binding callbacks store the binder and
 * component name and pass them on to every registered delegate, and unbind removes the timeout and
 * unbinds. State starts at 2, is 3 while a bind is asked for, becomes 1 once connected, and
 * returns to 2 on a failed bind, a disconnect or an unbind. Both callbacks run while holding the
 * supervisor's records lock.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

final class ConnectionRecord implements ServiceConnection, zzj {
    public ConnectionRecord(GmsClientSupervisorImpl supervisor, GmsClientSupervisor.zza key) {
        this.supervisor = supervisor;
        this.key = key;
        this.connections = new HashMap<>();
        this.state = 2;
    }

    @Nullable
    private IBinder binder;
    /**
     * Maps each caller's connection to the delegate that gets the callbacks. Only the values are
     * called back, and adding an existing key replaces its delegate.
     */
    private final Map<ServiceConnection, ServiceConnection> connections;
    private int state;

    private boolean bound;
    private final GmsClientSupervisorImpl supervisor;
    private final GmsClientSupervisor.zza key;
    private ComponentName componentName;

    @Nullable
    public final IBinder getBinder() {
        return this.binder;
    }

    /**
     * The caller argument is unused. Adding does not bind, and a connection added after the
     * service connected gets no callback from this record.
     */
    public final void addConnection(ServiceConnection connection, ServiceConnection delegate, String caller) {
        this.connections.put(connection, delegate);
    }

    public final void removeConnection(ServiceConnection connection, String caller) {
        this.connections.remove(connection);
    }

    public final void bind(String caller) {
        this.state = 3;
        // bound records whether the bind call succeeded. Later unbinds check it.
        this.bound = this.supervisor.connectionTracker.bindService(this.supervisor.context, caller, this.key.getIntent(this.supervisor.context), this, this.key.getBindFlags());
        if (this.bound) {
            // Message 1, keyed by this key, is the bind timeout, sent after bindTimeoutMillis.
            // onServiceConnected, onServiceDisconnected and unbind remove it, so it only arrives
            // if none of them ran first.
            this.supervisor.handler.sendMessageDelayed(this.supervisor.handler.obtainMessage(1, this.key), this.supervisor.bindTimeoutMillis);
            return;
        }
        // After a failed bind, state goes back to 2 and an unbind is still tried. Any
        // IllegalArgumentException it throws is ignored.
        this.state = 2;
        try {
            this.supervisor.connectionTracker.unbindService(this.supervisor.context, this);
        }
        catch (IllegalArgumentException ignored) {
        }
    }

    public final boolean isBound() {
        return this.bound;
    }

    public final int getState() {
        return this.state;
    }

    public final boolean hasConnection(ServiceConnection serviceConnection) {
        return this.connections.containsKey(serviceConnection);
    }

    public final void unbind(String caller) {
        this.supervisor.handler.removeMessages(1, this.key);
        this.supervisor.connectionTracker.unbindService(this.supervisor.context, this);
        this.bound = false;
        this.state = 2;
    }

    public final boolean hasNoConnections() {
        return this.connections.isEmpty();
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        synchronized (this.supervisor.records) {
            this.supervisor.handler.removeMessages(1, this.key);
            this.binder = iBinder;
            this.componentName = componentName;
            // Every delegate gets the same component name and binder, and state becomes 1 only
            // after all of them have been called.
            for (ServiceConnection connection : this.connections.values()) {
                connection.onServiceConnected(componentName, iBinder);
            }
            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized (this.supervisor.records) {
            this.supervisor.handler.removeMessages(1, this.key);
            this.binder = null;
            this.componentName = componentName;
            for (ServiceConnection connection : this.connections.values()) {
                connection.onServiceDisconnected(componentName);
            }
            this.state = 2;
        }
    }
}
