/*
 * Turns one log message into a compact line and records it in the persisted config's health
 * monitor, or logs an error locally when that config is not initialized. The line is "2", a level
 * char, a mode char, the service version, ":" and the formatted message, cut to 1024 chars. The
 * mode char and the version are cached on the logger the first time they are needed.
 */
package com.google.android.gms.measurement.internal;

import android.util.Log;

final class PersistedLogRunnable implements Runnable {

    private final zzfj logger;
    private final int level;
    private final String format;
    private final Object arg1;
    private final Object arg2;
    private final Object arg3;

    PersistedLogRunnable(zzfj logger, int level, String format, Object arg1, Object arg2, Object arg3) {
        this.logger = logger;
        this.level = level;
        this.format = format;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        PersistedConfig persistedConfig = logger.host.getPersistedConfig();
        if (persistedConfig.isInitialized()) {
            // The mode char is chosen once, as 'C' or 'c' depending on isServiceProcess(). Later runs
            // reuse it.
            if (logger.modeChar == 0) {
                if (logger.getConfig().isServiceProcess()) {
                    logger.zzu();
                    logger.modeChar = 'C';
                } else {
                    logger.zzu();
                    logger.modeChar = 'c';
                }
            }
            // A negative serviceVersion counts as unset, so the config's version is read once and
            // reused after that.
            if (logger.serviceVersion < 0) {
                logger.serviceVersion = logger.getConfig().getVersion();
            }
            // level indexes this 9-char string, so it must lie in 0..8 or charAt throws. For
            // example, Log.ERROR (6) gives 'E' and Log.WARN (5) gives 'W'.
            char levelChar = "01VDIWEA?".charAt(level);
            char modeChar = logger.modeChar;
            long version = logger.serviceVersion;
            String message = zzfj.formatMessage(true, format, arg1, arg2, arg3);
            // The capacity is the message length plus room for the prefix. For example, level 6,
            // mode 'c', version 42 and message "boom" build "2Ec42:boom".
            StringBuilder stringBuilder = new StringBuilder((String.valueOf(message).length() + 24));
            stringBuilder.append("2");
            stringBuilder.append(levelChar);
            stringBuilder.append(modeChar);
            stringBuilder.append(version);
            stringBuilder.append(":");
            stringBuilder.append(message);
            message = stringBuilder.toString();
            // Text over 1024 chars is cut to its first 1024 chars.
            if (message.length() > 1024) {
                message = message.substring(0, 1024);
            }
            persistedConfig.healthMonitor.record(message, 1L);
            return;
        }
        logger.logLocally(Log.ERROR, "Persisted config not initialized. Not logging error/warn");
    }
}
