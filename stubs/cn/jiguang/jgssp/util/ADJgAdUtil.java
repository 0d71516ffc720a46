// Stand-in for the JG ad SDK (an ad service, not rebuilt): helpers on received ads.
package cn.jiguang.jgssp.util;

import android.app.Activity;

import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgRewardVodAdInfo;

public class ADJgAdUtil {
    public static boolean adInfoIsRelease(ADJgAdInfo adInfo) {
        return adInfo == null || adInfo.isReleased();
    }

    public static void showRewardVodAdConvenient(Activity activity, ADJgRewardVodAdInfo adInfo) {
        if (!adInfoIsRelease(adInfo)) {
            adInfo.show(activity);
        }
    }
}
