// Stand-in for the JG ad SDK (an ad service, not rebuilt): its log.
package cn.jiguang.jgssp.util;

import android.util.Log;

public class ADJgLogUtil {
    public static void d(String message) {
        Log.d("ADJgLog", message);
    }
}
