// Stand-in for the JG ad SDK (an ad service, not rebuilt): a received reward video.
package cn.jiguang.jgssp.ad.data;

import android.app.Activity;

public abstract class ADJgRewardVodAdInfo extends ADJgAdInfo {
    public ADJgRewardVodAdInfo(String platform) {
        super(platform);
    }

    public abstract void show(Activity activity);
}
