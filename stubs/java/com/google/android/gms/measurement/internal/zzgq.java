/*
 * Stand-in for a Google Play services internal class (measurement.internal.zzgq): the measurement
 * service's host, holding its context, configuration, worker, logger, persisted configuration and
 * install referrer reporter.
 */
package com.google.android.gms.measurement.internal;

import android.content.Context;

import androidx.annotation.Nullable;

final class zzgq {
    final Context context;
    final Config config;
    final zzgg worker = new zzgg();
    final zzfj logger;
    private final PersistedConfig persistedConfig;

    zzgq(Context context, Config config) {
        this.context = context;
        this.config = config;
        this.logger = new zzfj(this);
        this.persistedConfig = new PersistedConfig(context);
    }

    PersistedConfig getPersistedConfig() {
        return persistedConfig;
    }

    /** The install referrer reporter, or null when no store installed the app. */
    @Nullable
    InstallReferrerReporter getInstallReferrerReporter() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? null : new InstallReferrerReporter(installer);
    }

    /** The service's configuration. */
    static final class Config {
        private final boolean serviceProcess;
        private final long version;

        Config(boolean serviceProcess, long version) {
            this.serviceProcess = serviceProcess;
            this.version = version;
        }

        /** Whether this runs in the measurement service's own process. */
        boolean isServiceProcess() {
            return serviceProcess;
        }

        /** The service version. */
        long getVersion() {
            return version;
        }
    }

    final class InstallReferrerReporter {
        private final String installer;

        InstallReferrerReporter(String installer) {
            this.installer = installer;
        }

        /** Reports which store installed the app. */
        void report() {
            logger.verbose().log("Install referrer source", installer);
        }
    }
}
