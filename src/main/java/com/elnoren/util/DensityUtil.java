/*
 * Converts dp sizes to pixels for layouts built in code.
 */
package com.elnoren.util;

import android.content.Context;

public class DensityUtil {

    private DensityUtil() {
    }

    /**
     * dp to whole pixels by the display's density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds half up for non-negative sizes: 3 dp at density 1.5
        // is 4.5 px, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
