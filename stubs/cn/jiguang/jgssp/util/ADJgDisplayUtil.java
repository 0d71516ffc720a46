// Stand-in for the JG ad SDK (an ad service, not rebuilt): dp and px, with the display's density.
package cn.jiguang.jgssp.util;

import android.content.res.Resources;

public class ADJgDisplayUtil {
    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
