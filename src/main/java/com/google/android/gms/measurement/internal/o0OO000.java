package com.google.android.gms.measurement.internal;

final class o0OO000 implements Runnable {

    private final zzfj OooOOO0;
    private final int OooO0oo;
    private final String OooO;
    private final Object OooOO0;
    private final Object OooOO0O;
    private final Object OooOO0o;

    o0OO000(zzfj logger, int level, String format, Object arg1, Object arg2, Object arg3) {
        OooOOO0 = logger;
        OooO0oo = level;
        OooO = format;
        OooOO0 = arg1;
        OooOO0O = arg2;
        OooOO0o = arg3;
    }

    @Override
    public final void run() {
        o0OO0O0 persistedConfig = OooOOO0.OooO00o.OooOoO0();
        // This runs only once the persisted config is initialized. Otherwise the message is logged
        // locally at level 6.
        if (persistedConfig.OooOOOo()) {
            // The mode char is chosen once, as 'C' or 'c' depending on OooOoo0(). Later runs reuse
            // it.
            if (OooOOO0.OooO0OO == 0) {
                if (OooOOO0.OooOO0().OooOoo0()) {
                    OooOOO0.zzu();
                    OooOOO0.OooO0OO = 'C';
                } else {
                    OooOOO0.zzu();
                    OooOOO0.OooO0OO = 'c';
                }
            }
            // A negative value means the number is not loaded yet, so it is fetched once.
            if (OooOOO0.OooO0Oo < 0) {
                zzfj current = OooOOO0;
                current.OooO0Oo = current.OooOO0().OooOoO();
            }
            // level indexes this string, so it must be 0 to 8.
            char charAt = "01VDIWEA?".charAt(OooO0oo);
            char modeChar = OooOOO0.OooO0OO;
            long modeNumber = OooOOO0.OooO0Oo;
            String message = zzfj.OooOo0O(true, OooO, OooOO0, OooOO0O, OooOO0o);
            // For example, level 5, mode 'C' and number 42 give "2WC42:" followed by the message.
            StringBuilder stringBuilder = new StringBuilder((String.valueOf(message).length() + 24));
            stringBuilder.append("2");
            stringBuilder.append(charAt);
            stringBuilder.append(modeChar);
            stringBuilder.append(modeNumber);
            stringBuilder.append(":");
            stringBuilder.append(message);
            message = stringBuilder.toString();
            // Text over 1024 chars is cut to its first 1024 chars.
            if (message.length() > 1024) {
                message = message.substring(0, 1024);
            }
            persistedConfig.OooO0o0.OooO0O0(message, 1L);
            return;
        }
        OooOOO0.OooOo0o(6, "Persisted config not initialized. Not logging error/warn");
    }
}
