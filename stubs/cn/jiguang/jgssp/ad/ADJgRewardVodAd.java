// Stand-in for the JG ad SDK (an ad service, not rebuilt): a reward video that plays at once when shown: exposure, video
// complete, reward and close.
package cn.jiguang.jgssp.ad;

import android.app.Activity;

import cn.jiguang.jgssp.ad.data.ADJgRewardVodAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgRewardVodAdListener;

public class ADJgRewardVodAd extends ADJgBaseAd<ADJgRewardVodAdListener> {
    public ADJgRewardVodAd(Activity activity) {
        super(activity);
    }

    @Override
    void received() {
        final ADJgRewardVodAdInfo info = new ADJgRewardVodAdInfo(platform) {
            @Override
            public void show(Activity activity) {
                final ADJgRewardVodAdInfo info = this;
                post(info, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdExpose(info);
                        listener.onVideoComplete(info);
                        listener.onReward(info);
                        listener.onAdClose(info);
                    }
                }, 0);
            }
        };
        infos.add(info);
        listener.onAdReceive(info);
        listener.onVideoCache(info);
    }

    @Override
    void failed(ADJgError error) {
        listener.onAdFailed(error);
    }
}
