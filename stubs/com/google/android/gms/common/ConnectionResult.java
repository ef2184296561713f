// Stand-in for Google Play services' failed connection (Play services is not served): its
// resolution is the intent that lets the user pick or add a Google account.
package com.google.android.gms.common;

import android.app.PendingIntent;

public final class ConnectionResult {
    private final PendingIntent resolution;

    /**
     * Carries no error code, unlike Play services' ConnectionResult.
     */
    public ConnectionResult(PendingIntent resolution) {
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
