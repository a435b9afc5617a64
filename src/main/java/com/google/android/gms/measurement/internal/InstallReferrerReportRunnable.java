/*
 * Runs the host's install referrer reporter, or logs an error through the logger when the host
 * returns none.
 */
package com.google.android.gms.measurement.internal;

final class InstallReferrerReportRunnable implements Runnable {

    private final zzgq host;
    private final zzfj logger;

    /**
     * The worker argument is not kept.
     */
    InstallReferrerReportRunnable(zzgg worker, zzgq host, zzfj logger) {
        this.host = host;
        this.logger = logger;
    }

    @Override
    public final void run() {
        if (this.host.getInstallReferrerReporter() == null) {
            this.logger.error().log("Install Referrer Reporter is null");
            return;
        }
        // The reporter is fetched again here rather than kept from the null check above.
        this.host.getInstallReferrerReporter().report();
    }
}
