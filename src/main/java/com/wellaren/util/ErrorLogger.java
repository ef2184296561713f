/*
 * Logs throwables at error level under the tag Wellaren, with their stack traces.
 */
package com.wellaren.util;

import android.util.Log;

public final class ErrorLogger {
    public static void log(Throwable error) {
        Log.e("Wellaren", String.valueOf(error.getMessage()), error);
    }
}
