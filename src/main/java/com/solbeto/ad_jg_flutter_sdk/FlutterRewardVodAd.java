/*
 * Wraps a Jiguang rewarded video ad as an overlay ad whose loading and showing are separate steps.
 * load creates the SDK ad, restricts its platforms, attaches a listener and requests the ad
 * position with the scene id. The listener keeps the received ad info and forwards receive,
 * expose, click, close, failure and reward events to AdInstanceManager. show plays the stored
 * info, so it does nothing until onAdReceive has run; video cache, completion and error events are
 * only logged.
 */
package com.solbeto.ad_jg_flutter_sdk;

import android.util.Log;

import cn.jiguang.jgssp.ad.ADJgRewardVodAd;
import cn.jiguang.jgssp.ad.data.ADJgRewardVodAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgRewardVodAdListener;
import cn.jiguang.jgssp.util.ADJgAdUtil;

public class FlutterRewardVodAd extends FlutterAd.FlutterOverlayAd implements FlutterDestroyableAd {

    private final AdInstanceManager manager;
    private final String adPosId;
    private final String sceneId;
    private ADJgRewardVodAd adJgRewardVodAd;
    /**
     * Set only by onAdReceive and read by show, so it stays null until an ad arrives.
     */
    private ADJgRewardVodAdInfo rewardVodAdInfo;

    private FlutterRewardVodAd(AdInstanceManager manager, String adPosId, String sceneId) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
    }

    @Override
    void load() {
        adJgRewardVodAd = new ADJgRewardVodAd(manager.activity);


        // 只支持指定平台
        adJgRewardVodAd.setOnlySupportPlatform(ADJgDemoConstant.REWARD_VOD_AD_ONLY_SUPPORT_PLATFORM);
        adJgRewardVodAd.setListener(new ADJgRewardVodAdListener() {
            @Override
            public void onAdReceive(ADJgRewardVodAdInfo adInfo) {
                // A later receipt replaces the stored info, so show always plays the most recent
                // ad.
                rewardVodAdInfo = adInfo;
                Log.d("ADJgDemoLog", "onAdReceive...");
                manager.onAdReceive(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdExpose(ADJgRewardVodAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdExpose...");
                manager.onAdExpose(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdClick(ADJgRewardVodAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdClick...");
                manager.onAdClick(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdClose(ADJgRewardVodAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdClose...");
                manager.onAdClose(FlutterRewardVodAd.this);
            }

            @Override
            public void onAdFailed(ADJgError jgError) {
                // Failures with a null error are dropped without notifying the manager.
                if (jgError != null) {
                    Log.d("ADJgDemoLog", "onAdFailed..." + jgError.toString());
                    manager.onAdFailed(FlutterRewardVodAd.this,jgError);
                }
            }

            @Override
            public void onVideoCache(ADJgRewardVodAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onVideoCache...");
            }

            // Video completion is only logged; the manager learns of a finished reward only
            // through onReward.
            @Override
            public void onVideoComplete(ADJgRewardVodAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onVideoComplete...");
            }

            @Override
            public void onVideoError(ADJgRewardVodAdInfo adInfo, ADJgError jgError) {
                Log.d("ADJgDemoLog", "onVideoError..." + jgError.toString());
            }

            @Override
            public void onReward(ADJgRewardVodAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onReward...");
                // This is the only event the manager receives as onAdReward.
                manager.onAdReward(FlutterRewardVodAd.this);
            }
        });
        adJgRewardVodAd.setSceneId(sceneId);
        adJgRewardVodAd.loadAd(adPosId);
    }

    @Override
    public void release() {
        // Only the SDK ad is released here; the field and rewardVodAdInfo keep their references.
        if (adJgRewardVodAd != null) {
            adJgRewardVodAd.release();
        }
    }


    static class Builder {
        private AdInstanceManager manager;
        private String adPosId;
        private String sceneId;

        public Builder setManager(AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(String adPosId) {
            this.adPosId = adPosId;
            return this;
        }


        public Builder setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }


        /**
         * sceneId may stay null; only manager and adPosId are required.
         */
        FlutterRewardVodAd build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            return new FlutterRewardVodAd(manager, adPosId, sceneId);
        }
    }

    @Override
    void show() {
        // Before onAdReceive the stored info is null, and this call does nothing.
        if (rewardVodAdInfo != null) {
            ADJgAdUtil.showRewardVodAdConvenient(manager.activity, rewardVodAdInfo);
        }
    }
}
