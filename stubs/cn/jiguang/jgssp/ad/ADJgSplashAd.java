// Stand-in for the JG ad SDK (an ad service, not rebuilt): a splash that puts the placeholder block into its container,
// counts down five seconds and closes.
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgSplashAdListener;
import cn.jiguang.jgssp.util.ADJgViewUtil;

public class ADJgSplashAd extends ADJgBaseAd<ADJgSplashAdListener> {
    private static final int COUNTDOWN_SECONDS = 5;

    private final ViewGroup container;
    private boolean showOnReceive;
    private ADJgAdInfo info;

    public ADJgSplashAd(Activity activity, ViewGroup container) {
        super(activity);
        this.container = container;
    }

    /** The status bar is the host's: the placeholder draws the same either way. */
    public void setImmersive(boolean immersive) {
    }

    /** Loads and shows as soon as the splash is received. */
    @Override
    public void loadAd(String adPosId) {
        showOnReceive = true;
        super.loadAd(adPosId);
    }

    public void loadOnly(String adPosId) {
        super.loadAd(adPosId);
    }

    public void showSplash() {
        if (info == null || info.isReleased()) {
            return;
        }
        final ADJgAdInfo shown = info;
        View view = ADJgViewUtil.placeholder(activity, Color.rgb(46, 125, 50));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(shown);
            }
        });
        ADJgViewUtil.addAdViewToAdContainer(container, view);
        post(shown, new Runnable() {
            @Override
            public void run() {
                listener.onAdExpose(shown);
            }
        }, 0);
        for (int second = 1; second <= COUNTDOWN_SECONDS; second++) {
            final long left = (COUNTDOWN_SECONDS - second) * 1000L;
            post(shown, new Runnable() {
                @Override
                public void run() {
                    if (left > 0) {
                        listener.onADTick(left);
                    } else {
                        listener.onAdClose(shown);
                    }
                }
            }, second * 1000L);
        }
    }

    @Override
    void received() {
        info = new ADJgAdInfo(platform);
        infos.add(info);
        listener.onAdReceive(info);
        if (showOnReceive) {
            showSplash();
        }
    }

    @Override
    void failed(ADJgError error) {
        listener.onAdFailed(error);
    }
}
