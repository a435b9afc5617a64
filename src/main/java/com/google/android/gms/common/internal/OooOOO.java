package com.google.android.gms.common.internal;

import android.content.ComponentName;
import android.os.Handler;
import android.os.Message;

final class OooOOO implements Handler.Callback {

    private final OooOOO0 OooO0oo;

    OooOOO(OooOOO0 supervisor) {
        this.OooO0oo = supervisor;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // Code 0 unbinds an idle connection and code 1 handles a bind timeout. Any other code
        // returns false, so the message is left to the handler.
        switch (message.what) {
            case 0:
                // 解绑已没有连接的服务
                synchronized (this.OooO0oo.OooO0Oo) {
                    GmsClientSupervisor.zza key = (GmsClientSupervisor.zza) message.obj;
                    OooOOOO state = (OooOOOO) this.OooO0oo.OooO0Oo.get(key);
                    // The entry is dropped only once no client connection remains. Unbind is
                    // called only if the earlier bind had succeeded.
                    if (state != null && state.OooO0oo()) {
                        if (state.OooO0Oo()) {
                            state.OooO0oO("GmsClientSupervisor");
                        }
                        this.OooO0oo.OooO0Oo.remove(key);
                    }
                    return true;
                }
            case 1:
                // 等待服务连接回调超时
                synchronized (this.OooO0oo.OooO0Oo) {
                    GmsClientSupervisor.zza timedOutKey = (GmsClientSupervisor.zza) message.obj;
                    OooOOOO state2 = (OooOOOO) this.OooO0oo.OooO0Oo.get(timedOutKey);
                    // State 3 means binding is still pending. A timeout arriving after connect or
                    // disconnect is ignored.
                    if (state2 != null && state2.OooO0o() == 3) {
                        String format = String.valueOf(timedOutKey);
                        StringBuilder sb = new StringBuilder(format.length() + 47);
                        sb.append("Timeout waiting for ServiceConnection callback ");
                        sb.append(format);
                        Exception exception = new Exception();
                        ComponentName componentName = state2.OooOO0();
                        // The disconnect callback needs a name. It uses the last reported one,
                        // then the key's, then an "unknown" component under the key's package.
                        if (componentName == null) {
                            componentName = timedOutKey.OooO0OO();
                        }
                        if (componentName == null) {
                            String packageName = Preconditions.OooOO0O(timedOutKey.OooO0O0());
                            componentName = new ComponentName(packageName, "unknown");
                        }
                        state2.onServiceDisconnected(componentName);
                    }
                    return true;
                }
            default:
                return false;
        }
    }
}
