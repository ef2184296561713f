/*
 * Picks black or white text for a background colour.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
    /**
     * The colour that reads on the given background: black on a light one, white on a dark one,
     * by the background's perceived brightness.
     */
    public static int getContrastColor(int color) {
        // The weights are out of 1000, so grey 128,128,128 gives 128 and therefore black.
        int brightness = (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
        return brightness >= 128 ? Color.BLACK : Color.WHITE;
    }
}
