package com.solbeto.ad_jg_flutter_sdk;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import cn.jiguang.jgssp.ad.error.ADJgError;
import io.flutter.plugin.common.MethodChannel;

/**
 * Tracks the ads under the ids Flutter gives them and sends their events to Flutter on the
 * plug-in's channel, one "onAdEvent" call each, with the ad's id and the event's name.
 */
class AdInstanceManager {
    /**
     * The host's activity, which the ads load in; null while the plug-in has none.
     */
    Activity activity;
    private final MethodChannel channel;
    /**
     * One ad per id: tracking a second ad under the same id replaces the first in the map.
     */
    private final Map<Integer, FlutterAd> ads = new HashMap<>();

    AdInstanceManager(MethodChannel channel) {
        this.channel = channel;
    }

    void trackAd(FlutterAd ad, int adId) {
        ads.put(adId, ad);
    }

    FlutterAd adForId(int adId) {
        return ads.get(adId);
    }

    /**
     * Searches by identity and returns null for an untracked or disposed ad, so that ad's events
     * carry a null adId.
     */
    Integer adIdFor(FlutterAd ad) {
        for (Map.Entry<Integer, FlutterAd> entry : ads.entrySet()) {
            if (entry.getValue() == ad) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Only an overlay ad can be shown; any other id is ignored.
     */
    void showAdWithId(int adId) {
        FlutterAd ad = adForId(adId);
        if (ad instanceof FlutterAd.FlutterOverlayAd) {
            ((FlutterAd.FlutterOverlayAd) ad).show();
        }
    }

    void disposeAd(int adId) {
        // Removed before release, so any later event for the ad carries a null id. An unknown id
        // does nothing.
        FlutterAd ad = ads.remove(adId);
        if (ad instanceof FlutterDestroyableAd) {
            ((FlutterDestroyableAd) ad).release();
        }
    }

    void onAdReceive(FlutterAd ad) {
        sendEvent(ad, "onAdReceive");
    }

    void onAdExpose(FlutterAd ad) {
        sendEvent(ad, "onAdExpose");
    }

    void onAdClick(FlutterAd ad) {
        sendEvent(ad, "onAdClick");
    }

    void onAdClose(FlutterAd ad) {
        sendEvent(ad, "onAdClose");
    }

    void onAdReward(FlutterAd ad) {
        sendEvent(ad, "onAdReward");
    }

    void onAdFailed(FlutterAd ad, ADJgError error) {
        Map<String, Object> arguments = event(ad, "onAdFailed");
        // The error's code and message go into the same map as the ad's id and the event name.
        arguments.put("code", error.getCode());
        arguments.put("message", error.getError());
        channel.invokeMethod("onAdEvent", arguments);
    }

    /**
     * The size is in dp, as Flutter lays the ad's platform view out.
     */
    void onNativeReceived(FlutterAd ad, int width, int height) {
        Map<String, Object> arguments = event(ad, "onNativeReceived");
        arguments.put("width", width);
        arguments.put("height", height);
        channel.invokeMethod("onAdEvent", arguments);
    }

    private void sendEvent(FlutterAd ad, String eventName) {
        channel.invokeMethod("onAdEvent", event(ad, eventName));
    }

    private Map<String, Object> event(FlutterAd ad, String eventName) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("adId", adIdFor(ad));
        arguments.put("eventName", eventName);
        return arguments;
    }
}
