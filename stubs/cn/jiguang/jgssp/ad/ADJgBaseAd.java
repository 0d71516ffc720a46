// Stand-in for the JG ad SDK (an ad service, not rebuilt): what its ads share. Every answer comes on the main looper: a
// blank ad position id fails, any other loads.
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import cn.jiguang.jgssp.ad.data.ADJgAdInfo;
import cn.jiguang.jgssp.ad.entity.ADJgExtraParams;
import cn.jiguang.jgssp.ad.error.ADJgError;

abstract class ADJgBaseAd<L> {
    static final String PLATFORM = "standin";
    static final int ERROR_BLANK_POS_ID = 1;

    final Activity activity;
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<ADJgAdInfo> infos = new ArrayList<>();
    String platform = PLATFORM;
    ADJgExtraParams params;
    L listener;

    ADJgBaseAd(Activity activity) {
        this.activity = activity;
    }

    public void setOnlySupportPlatform(String platform) {
        this.platform = platform == null ? PLATFORM : platform;
    }

    /** The scene only labels the load for the ad service's reports. */
    public void setSceneId(String sceneId) {
    }

    public void setLocalExtraParams(ADJgExtraParams params) {
        this.params = params;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    public void loadAd(final String adPosId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adPosId == null || adPosId.trim().isEmpty()) {
                    failed(new ADJgError(ERROR_BLANK_POS_ID, "ad position id is blank"));
                } else {
                    received();
                }
            }
        });
    }

    /** Runs an event on the main looper unless the ad it is about has been released by then. */
    void post(final ADJgAdInfo info, final Runnable event, long delayMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!info.isReleased()) {
                    event.run();
                }
            }
        }, delayMillis);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        for (ADJgAdInfo info : infos) {
            info.release();
        }
    }

    abstract void received();

    abstract void failed(ADJgError error);
}
