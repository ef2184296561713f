// Stand-in for Google Play services' result type (Play services is not served).
package com.google.android.gms.common.api;

/**
 * Has no getStatus(), unlike Play services' Result.
 */
public interface Result {
}
