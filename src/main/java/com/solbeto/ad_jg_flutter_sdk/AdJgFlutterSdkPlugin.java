/*
 * Connects Flutter to the ads. onAttachedToEngine opens the channel, creates the AdInstanceManager
 * that tracks ads and sends their events, and registers the view factory, and the activity
 * callbacks keep the manager's activity current. onMethodCall builds one of four ad kinds from the
 * call's arguments, tracks it under the call's adId, loads it and replies success. It passes
 * showAd and disposeAd to the manager instead. The view factory returns the tracked ad for the id
 * Flutter passes as creation arguments.
 */
package com.solbeto.ad_jg_flutter_sdk;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

/**
 * The ad plug-in: Flutter creates each ad by id on the "ad_jg_flutter_sdk" channel, and embeds the
 * view of a native ad or a separately shown splash through the "ad_jg_flutter_sdk/ad_view" platform
 * view, whose creation arguments are the ad's id.
 */
public class AdJgFlutterSdkPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    static final String CHANNEL = "ad_jg_flutter_sdk";
    static final String VIEW_TYPE = CHANNEL + "/ad_view";

    private MethodChannel channel;
    private AdInstanceManager manager;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
        // The manager is built with the channel because it sends every ad event on that channel.
        manager = new AdInstanceManager(channel);
        binding.getPlatformViewRegistry().registerViewFactory(VIEW_TYPE, new PlatformViewFactory() {
            @Override
            public PlatformView create(Context context, int viewId, Object args) {
                // The creation arguments must be the Integer id of a tracked ad, and the ad itself
                // is the PlatformView. An ad kind that is not one throws ClassCastException, and
                // an unknown id yields null.
                return (PlatformView) manager.adForId((Integer) args);
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Only the handler is removed; tracked ads stay in the manager.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        manager.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A config change clears the activity until onReattachedToActivityForConfigChanges sets
        // the new one.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // While the activity is null, ads loaded now find no activity in the manager.
        manager.activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        FlutterAd ad;
        switch (call.method) {
            case "loadNativeAd":
                // adWidth and adHeight are read as Double, as Dart's codec sends a double. An
                // integer sent from Dart arrives as Integer and fails the cast.
                ad = new FlutterNativeAd.Builder()
                        .setManager(manager)
                        .setAdPosId(call.<String>argument("adPosId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .setAdWidth(call.<Double>argument("adWidth"))
                        .setAdHeight(call.<Double>argument("adHeight"))
                        .build();
                break;
            case "loadRewardVodAd":
                ad = new FlutterRewardVodAd.Builder()
                        .setManager(manager)
                        .setAdPosId(call.<String>argument("adPosId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .build();
                break;
            case "loadSplashAd":
                ad = new FlutterSplashAd.Builder()
                        .setManager(manager)
                        .setAdPosId(call.<String>argument("adPosId"))
                        .setImgName(call.<String>argument("imgName"))
                        .setImgLogoName(call.<String>argument("imgLogoName"))
                        .setRepeatApplyPermission(Boolean.TRUE.equals(call.argument("isRepeatApplyPermission")))
                        .setApplyPermission(Boolean.TRUE.equals(call.argument("isApplyPermission")))
                        .build();
                break;
            case "loadSplashAdLoadShowSeparate":
                ad = new FlutterSplashAdLoadShowSeparate.Builder()
                        .setManager(manager)
                        .setAdPosId(call.<String>argument("adPosId"))
                        .setSceneId(call.<String>argument("sceneId"))
                        .setAdWidth(call.<Double>argument("adWidth"))
                        .setAdHeight(call.<Double>argument("adHeight"))
                        .build();
                break;
            case "showAd":
                // The adId is unboxed to int, so a missing id throws before any reply is sent.
                manager.showAdWithId(call.<Integer>argument("adId"));
                result.success(null);
                return;
            case "disposeAd":
                manager.disposeAd(call.<Integer>argument("adId"));
                result.success(null);
                return;
            default:
                result.notImplemented();
                return;
        }
        // The ad is tracked before load so that events sent during load already find its id
        // through adIdFor. A repeated adId replaces the earlier ad in the map without releasing
        // it.
        manager.trackAd(ad, call.<Integer>argument("adId"));
        ad.load();
        // Success means only that the load was started; the outcome reaches Dart as onAdEvent
        // calls.
        result.success(null);
    }
}
