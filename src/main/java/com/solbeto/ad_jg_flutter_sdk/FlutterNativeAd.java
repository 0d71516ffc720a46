/*
 * Wraps a Jiguang native express ad as a Flutter platform view. The view is a FrameLayout
 * container created in the constructor. load builds the SDK ad with a width-only size, attaches a
 * listener and requests the ad position. The listener forwards each event to AdInstanceManager
 * and, on receipt, renders the first express ad into the container through showNativeAd.
 * showNativeAd then reports a width and height in dp to the manager, and release frees the SDK ad
 * and empties the container.
 */
package com.solbeto.ad_jg_flutter_sdk;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.jiguang.jgssp.ad.ADJgNativeAd;
import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgAdSize;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgAdUtil;
import cn.jiguang.jgssp.util.ADJgDisplayUtil;
import cn.jiguang.jgssp.util.ADJgViewUtil;

import io.flutter.plugin.platform.PlatformView;

import java.util.List;

public class FlutterNativeAd extends FlutterAd implements PlatformView, FlutterDestroyableAd {

    private final AdInstanceManager manager;
    private final String adPosId;
    private final String sceneId;
    /**
     * Width in px: the dp value from Flutter is truncated to int and then converted by dp2px.
     */
    private final int adWidth;
    /**
     * Height in px, built the same way. It is not sent with the load request and is reported back
     * only for the gdt, ksad and baidu platforms.
     */
    private final int adHeight;
    /**
     * Created anew on each load and set to null by release.
     */
    private ADJgNativeAd adJgNativeAd;
    /**
     * Created once in the constructor and returned by getView for the whole life of this object.
     */
    private FrameLayout flContainer;

    private FlutterNativeAd(AdInstanceManager manager, String adPosId, String sceneId, Double adWidth, Double adHeight) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.sceneId = sceneId;
        this.adWidth = ADJgDisplayUtil.dp2px(adWidth.intValue());
        this.adHeight = ADJgDisplayUtil.dp2px(adHeight.intValue());
        this.flContainer = new FrameLayout(manager.activity);
    }


    @Override
    void load() {
        adJgNativeAd = new ADJgNativeAd(manager.activity);
        // The request asks for auto height (0), so the rendered height comes from the ad itself.
        // The media view width subtracts 24 dp converted to px and truncates: with adWidth 1080
        // and density 3 that is 1080 - 72 = 1008.
        ADJgExtraParams params = new ADJgExtraParams.Builder()
                // 根据广告位实际尺寸传入，单位：px，需注意高度：0为自动高度
                .adSize(new ADJgAdSize(adWidth, 0))
                // 设置视频播放的宽高,宽度：0为匹配容器宽度,高度：0为自动高度
                .nativeAdMediaViewSize(new ADJgAdSize((int) (adWidth - 24 * manager.activity.getResources().getDisplayMetrics().density)))
                // 设置视频静音播放
                .nativeAdPlayWithMute(ADJgDemoConstant.NATIVE_AD_PLAY_WITH_MUTE)
                .build();
        adJgNativeAd.setLocalExtraParams(params);
        // 只支持指定平台
        adJgNativeAd.setOnlySupportPlatform(ADJgDemoConstant.NATIVE_AD_ONLY_SUPPORT_PLATFORM);
        adJgNativeAd.setListener(new ADJgNativeAdListener() {
            @Override
            public void onAdReceive(List<ADJgNativeAdInfo> list) {
                Log.d("ADJgDemoLog",
                        "onAdReceive: " + (list != null ? list.size() : 0));
                // Receipt is reported before the list is checked, so the manager hears of it even
                // when the list is null or empty and nothing gets shown.
                manager.onAdReceive(FlutterNativeAd.this);
                if (list != null && list.size() > 0) {
                    // Only the first ad is used, and only when it is an express ad; other info
                    // types are received but never displayed.
                    ADJgNativeAdInfo adInfo = list.get(0);
                    if (adInfo instanceof ADJgNativeExpressAdInfo) {
                        showNativeAd((ADJgNativeExpressAdInfo) adInfo);
                    }
                }
            }

            @Override
            public void onAdExpose(ADJgNativeAdInfo adInfo) {//有效曝光会回调此方法
                Log.d("ADJgDemoLog",
                        "onAdExpose: " + adInfo.hashCode());
                manager.onAdExpose(FlutterNativeAd.this);
            }

            @Override
            public void onAdClick(ADJgNativeAdInfo adInfo) {
                Log.d("ADJgDemoLog",
                        "onAdClick: " + adInfo.hashCode());
                manager.onAdClick(FlutterNativeAd.this);
            }

            @Override
            public void onAdClose(ADJgNativeAdInfo adInfo) {
                Log.d("ADJgDemoLog",
                        "onAdClose: " + adInfo.hashCode());
                manager.onAdClose(FlutterNativeAd.this);
            }

            @Override
            public void onRenderFailed(ADJgNativeAdInfo adInfo, ADJgError jgError) {
                Log.d("ADJgDemoLog",
                        "onRenderFailed: " + jgError);
                // A render failure with a null error is only logged and never reaches the manager.
                if (jgError != null) {
                    Log.d("ADJgDemoLog",
                            "onAdFailed: " + jgError.toString());

                    manager.onAdFailed(FlutterNativeAd.this,jgError);
                }
            }

            @Override
            public void onAdFailed(ADJgError jgError) {
                if (jgError != null) {
                    Log.d("ADJgDemoLog",
                            "onAdFailed: " + jgError.toString());
                    // As with render failures, a null error here is dropped without notifying the
                    // manager.
                    manager.onAdFailed(FlutterNativeAd.this,jgError);
                }
            }
        });
        // The scene id goes with the load request, so it is set before loadAd.
        adJgNativeAd.setSceneId(sceneId);
        adJgNativeAd.loadAd(adPosId);
    }

    /**
     * 信息流广告的自动渲染由聚合SDK完成
     */
    private void showNativeAd(ADJgNativeExpressAdInfo nativeExpressAdInfo) {
        //容器复用情况，判断该广告是否已释放(已释放则不在执行后续操作)
        if (ADJgAdUtil.adInfoIsRelease(nativeExpressAdInfo)) {
            // When the ad info is already released, the method returns before touching the
            // container, so nothing is added or reported.
            return;
        }
        //添加广告view到adContainer
        View nativeExpressAdView = nativeExpressAdInfo.getNativeExpressAdView(flContainer);
        // The ad view is placed in the container before render, so rendering fills the view that
        // Flutter is already showing.
        ADJgViewUtil.addAdViewToAdContainer(flContainer, nativeExpressAdView);

        //渲染广告(自动渲染)
        nativeExpressAdInfo.render(flContainer);
        if ("gdt".equals(nativeExpressAdInfo.getPlatform()) || "ksad".equals(nativeExpressAdInfo.getPlatform()) || "baidu".equals(nativeExpressAdInfo.getPlatform())) {
            // For these three platforms the size reported is the requested width and height,
            // converted from px back to dp.
            manager.onNativeReceived(FlutterNativeAd.this, ADJgDisplayUtil.px2dp(adWidth), ADJgDisplayUtil.px2dp(adHeight));
        } else {
            // Other platforms report the requested width but the height measured from the
            // container after rendering, already in dp.
            int[] size = unDisplayViewSize(flContainer);
            manager.onNativeReceived(FlutterNativeAd.this, ADJgDisplayUtil.px2dp(adWidth), size[1]);
        }
    }

    @Override
    public void dispose() {
    }

    @Override
    public void release() {
        if (adJgNativeAd != null) {
            adJgNativeAd.release();
            adJgNativeAd = null;
        }
        // The container itself is kept and still returned by getView; only its child views are
        // dropped.
        flContainer.removeAllViews();
    }

    @Override
    public View getView() {
        return flContainer;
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


        /**
         * sceneId and the sizes are not checked here. A null width or height throws
         * NullPointerException from the constructor's intValue call.
         */
        FlutterNativeAd build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            return new FlutterNativeAd(manager, adPosId, sceneId, adWidth, adHeight);
        }
    }
    /**
     * Measures the view with no size limit on either axis. size[0] stays in measured px, while
     * size[1] is converted to dp by px2dp; showNativeAd reads only size[1].
     */
    public int[] unDisplayViewSize(View view) {
        int[] size = new int[2];
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        size[0] = view.getMeasuredWidth();
        size[1] = ADJgDisplayUtil.px2dp(view.getMeasuredHeight());
        Log.d("unDisplayViewSize", "width:" + widthSpec + " height:" + heightSpec);
        Log.d("unDisplayViewSize", "width:" + view.getMeasuredWidth() + " height:" + view.getMeasuredHeight());

        return size;
    }
}
