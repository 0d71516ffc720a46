// Stand-in for the JG ad SDK (an ad service, not rebuilt): a splash ad's events.
package cn.jiguang.jgssp.ad.listener;

import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;

public interface ADJgSplashAdListener {
    void onAdReceive(ADJgAdInfo adInfo);

    void onAdExpose(ADJgAdInfo adInfo);

    void onAdClick(ADJgAdInfo adInfo);

    void onAdClose(ADJgAdInfo adInfo);

    void onAdFailed(ADJgError error);

    void onReward(ADJgAdInfo adInfo);

    void onAdSkip(ADJgAdInfo adInfo);

    void onADTick(long millisUntilFinished);
}
