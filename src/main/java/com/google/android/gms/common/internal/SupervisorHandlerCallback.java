/*
 * Handles the two messages that manage a GmsClientSupervisorImpl's connection records, which are
 * keyed by GmsClientSupervisor.zza. Message 0 removes a record that has no connections left,
 * unbinding it first if it is bound. Message 1 handles a record that has waited too long for its
 * ServiceConnection callback by reporting a disconnect to it. Both cases hold the supervisor's
 * records map as the lock, so they cannot interleave with other code that synchronizes on that
 * map.
 */
package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

final class SupervisorHandlerCallback implements Handler.Callback {

    private final GmsClientSupervisorImpl supervisor;

    SupervisorHandlerCallback(GmsClientSupervisorImpl supervisor) {
        this.supervisor = supervisor;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // In both cases message.obj must be the record key. Any other what value returns false, so
        // the Handler falls back to its own handleMessage.
        switch (message.what) {
            case 0:
                // 解绑已没有连接的服务
                synchronized (this.supervisor.records) {
                    GmsClientSupervisor.zza key = (GmsClientSupervisor.zza) message.obj;
                    ConnectionRecord record = (ConnectionRecord) this.supervisor.records.get(key);
                    // A missing record, or one that still holds connections, is left alone, so a
                    // message that arrives after connections were added again keeps the record in
                    // place.
                    if (record != null && record.hasNoConnections()) {
                        if (record.isBound()) {
                            record.unbind("GmsClientSupervisor");
                        }
                        // The record is removed whether or not it was bound.
                        this.supervisor.records.remove(key);
                    }
                    return true;
                }
            case 1:
                // 等待服务连接回调超时
                synchronized (this.supervisor.records) {
                    GmsClientSupervisor.zza timedOutKey = (GmsClientSupervisor.zza) message.obj;
                    ConnectionRecord timedOutRecord = (ConnectionRecord) this.supervisor.records.get(timedOutKey);
                    // The timeout takes effect only when the record's state equals 3; in any other
                    // state it is ignored.
                    if (timedOutRecord != null && timedOutRecord.getState() == 3) {
                        String keyText = String.valueOf(timedOutKey);
                        StringBuilder sb = new StringBuilder(keyText.length() + 47);
                        sb.append("Timeout waiting for ServiceConnection callback ");
                        sb.append(keyText);
                        Exception exception = new Exception();
                        ComponentName componentName = timedOutRecord.getComponentName();
                        // The component name comes first from the record, then from the key, and
                        // last from the key's package name with the class name "unknown".
                        // checkNotNull requires that last fallback to have a package name.
                        if (componentName == null) {
                            componentName = timedOutKey.getComponentName();
                        }
                        if (componentName == null) {
                            String packageName = Preconditions.checkNotNull(timedOutKey.getPackageName());
                            componentName = new ComponentName(packageName, "unknown");
                        }
                        // Delivers a disconnect to the record as though the system had reported
                        // one, using the component name chosen above.
                        timedOutRecord.onServiceDisconnected(componentName);
                    }
                    return true;
                }
            default:
                return false;
        }
    }
}
