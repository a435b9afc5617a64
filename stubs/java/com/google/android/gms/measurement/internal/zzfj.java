/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzfj): the measurement
 * logger. Its levels log locally; warnings and errors are also persisted by PersistedLogRunnable
 * on the worker.
 */
package com.google.android.gms.measurement.internal;

import android.util.Log;

import androidx.annotation.Nullable;

final class zzfj extends MeasurementComponent {
    private static final String TAG = "Measurement";

    /** Mode char of persisted messages ('C' in the service process, else 'c'); 0 until chosen. */
    char modeChar;
    /** Service version written in persisted messages; negative until read. */
    long serviceVersion = -1;
    private final Level verbose = new Level(Log.VERBOSE);
    private final Level error = new Level(Log.ERROR);

    zzfj(zzgq host) {
        super(host);
    }

    zzgq.Config getConfig() {
        return host.config;
    }

    Level verbose() {
        return verbose;
    }

    Level error() {
        return error;
    }

    /** Logs the message locally at the priority. */
    void logLocally(int priority, String message) {
        Log.println(priority, TAG, message);
    }

    /** Wraps an app id as a log argument, so that persisted messages can leave it out. */
    @Nullable
    static Object wrapAppId(@Nullable String appId) {
        return appId == null ? null : new AppId(appId);
    }

    /** "format: arg1, arg2, arg3" without null arguments; app ids hidden when hideAppIds. */
    static String formatMessage(boolean hideAppIds, @Nullable String format, Object arg1, Object arg2, Object arg3) {
        StringBuilder message = new StringBuilder(format == null ? "" : format);
        String separator = ": ";
        for (Object arg : new Object[]{arg1, arg2, arg3}) {
            if (arg != null) {
                message.append(separator).append(hideAppIds && arg instanceof AppId ? "?" : arg);
                separator = ", ";
            }
        }
        return message.toString();
    }

    private static final class AppId {
        private final String id;

        AppId(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return id;
        }
    }

    final class Level {
        private final int priority;

        Level(int priority) {
            this.priority = priority;
        }

        void log(String message) {
            write(message, null, null);
        }

        void log(String format, Object arg) {
            write(format, arg, null);
        }

        void log(String format, Object arg1, Object arg2) {
            write(format, arg1, arg2);
        }

        private void write(String format, Object arg1, Object arg2) {
            logLocally(priority, formatMessage(false, format, arg1, arg2, null));
            if (priority >= Log.WARN) {
                zzq().post(new PersistedLogRunnable(zzfj.this, priority, format, arg1, arg2, null));
            }
        }
    }
}
