package com.calrizo.utils;

import android.content.res.Resources;

/**
 * dp to px with the display's density.
 */
public class CalrizoDisplayUtil {
    public static int dp2px(int dp) {
        // Uses the system display's density and rounds: 30 dp at density 2.75 gives 83 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
