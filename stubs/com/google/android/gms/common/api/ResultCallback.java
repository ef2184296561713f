// Stand-in for Google Play services' result callback (Play services is not served).
package com.google.android.gms.common.api;

/**
 * Not generic here, unlike Play services' ResultCallback<R extends Result>.
 */
public interface ResultCallback {
    void onResult(Result result);
}
