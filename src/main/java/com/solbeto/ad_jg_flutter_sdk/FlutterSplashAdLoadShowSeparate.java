/*
 * Loads a Jiguang splash ad into a Flutter platform view and shows it in a later, separate call.
 * The constructor creates a FrameLayout sized from the requested dp width and height. load builds
 * the SDK ad bound to that container, asks for the same size in px, attaches a listener and calls
 * loadOnly, which fetches the ad without displaying it. show then calls showSplash, and the
 * listener forwards receive, expose, click, close and failure events to AdInstanceManager. release
 * frees the SDK ad, after which show does nothing.
 */
package com.solbeto.ad_jg_flutter_sdk;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jiguang.jgssp.ad.ADJgSplashAd;
import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.util.ADJgDisplayUtil;
import cn.jiguang.jgssp.util.ADJgLogUtil;

import io.flutter.plugin.platform.PlatformView;

public class FlutterSplashAdLoadShowSeparate extends FlutterAd.FlutterOverlayAd implements PlatformView, FlutterDestroyableAd {
    private final AdInstanceManager manager;
    private final String adPosId;
    private final String sceneId;
    /**
     * Kept as dp values from Flutter. They are converted to px both for the container's layout
     * params and for the requested ad size.
     */
    private final Double adWidth;
    private final Double adHeight;
    private FrameLayout flContainer;
    private ADJgSplashAd adJgSplashAd;

    private FlutterSplashAdLoadShowSeparate(AdInstanceManager manager, String adPosId, String sceneId, Double adWidth, Double adHeight) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        ADJgLogUtil.d("adWidth : " + adWidth + " adHeight : " + adHeight);
        flContainer = new FrameLayout(this.manager.activity);
        // The layout params fix the container to the requested size in px. A null width or height
        // throws NullPointerException here through intValue.
        flContainer.setLayoutParams(new ViewGroup.LayoutParams(ADJgDisplayUtil.dp2px(adWidth.intValue()), ADJgDisplayUtil.dp2px(adHeight.intValue())));
    }

    @Override
    void load() {
        // The container passed here is the one getView returns, so the splash renders inside the
        // Flutter platform view.
        adJgSplashAd = new ADJgSplashAd(manager.activity, flContainer);
        ADJgExtraParams adJgExtraParams = new ADJgExtraParams.Builder()
                .adSize(new ADJgAdSize(ADJgDisplayUtil.dp2px(adWidth.intValue()), ADJgDisplayUtil.dp2px(adHeight.intValue())))
                .build();
        adJgSplashAd.setLocalExtraParams(adJgExtraParams);
        adJgSplashAd.setImmersive(true);//true 表示透明状态栏, false 表示非透明状态栏
        // 只支持指定平台
        adJgSplashAd.setOnlySupportPlatform(ADJgDemoConstant.SPLASH_AD_ONLY_SUPPORT_PLATFORM);
        adJgSplashAd.setListener(new ADJgSplashAdListener() {
            @Override
            public void onAdReceive(ADJgAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdReceive...");
                manager.onAdReceive(FlutterSplashAdLoadShowSeparate.this);
            }

            @Override
            public void onAdExpose(ADJgAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdExpose...");
                manager.onAdExpose(FlutterSplashAdLoadShowSeparate.this);
            }

            @Override
            public void onAdClick(ADJgAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdClick...");
                manager.onAdClick(FlutterSplashAdLoadShowSeparate.this);
            }

            @Override
            public void onAdClose(ADJgAdInfo adInfo) {
                Log.d("ADJgDemoLog", "onAdClose...");
                manager.onAdClose(FlutterSplashAdLoadShowSeparate.this);
            }

            @Override
            public void onAdFailed(ADJgError jgError) {
                // A failure with a null error is dropped without notifying the manager.
                if (jgError != null) {
                    Log.d("ADJgDemoLog", "onAdFailed..." + jgError.toString());
                    manager.onAdFailed(FlutterSplashAdLoadShowSeparate.this, jgError);
                }
            }

            // Reward, skip and countdown tick events are accepted but never forwarded to the
            // manager.
            @Override
            public void onReward(ADJgAdInfo adInfo) {

            }

            @Override
            public void onAdSkip(ADJgAdInfo adInfo) {

            }

            @Override
            public void onADTick(long millisUntilFinished) {
            }
        });
        adJgSplashAd.setSceneId(sceneId);
        // loadOnly fetches without showing, so the ad stays hidden until show is called.
        adJgSplashAd.loadOnly(adPosId);
    }

    @Override
    void show() {
        // Calling show before load, or after release, does nothing because the SDK ad is null.
        if (adJgSplashAd != null) {
            adJgSplashAd.showSplash();
        }
    }

    /**
     * Disposing the platform view frees nothing; SDK cleanup happens only through release.
     */
    @Override
    public void dispose() {

    }

    @Override
    public void release() {
        if (adJgSplashAd != null) {
            adJgSplashAd.release();
            // Clearing the field makes a repeated release, or a later show, skip the SDK calls.
            adJgSplashAd = null;
        }
    }


    static class Builder {
        private AdInstanceManager manager;
        private String adPosId;
        private Double adWidth;
        private Double adHeight;
        private String sceneId;

        public Builder setManager(AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(String adPosId) {
            this.adPosId = adPosId;
            return this;
        }

        public Builder setAdWidth(Double adWidth) {
            this.adWidth = adWidth;
            return this;
        }

        public Builder setAdHeight(Double adHeight) {
            this.adHeight = adHeight;
            return this;
        }

        public Builder setSceneId(String sceneId) {
            this.sceneId = sceneId;
            return this;
        }


        FlutterSplashAdLoadShowSeparate build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            // sceneId may stay null, and the sizes are checked only when the constructor unboxes
            // them.
            return new FlutterSplashAdLoadShowSeparate(manager, adPosId, sceneId, adWidth, adHeight);
        }
    }

    @Override
    public View getView() {
        return flContainer;
    }


}
