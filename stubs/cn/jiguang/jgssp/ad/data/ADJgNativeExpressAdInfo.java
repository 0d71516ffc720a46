// Stand-in for the JG ad SDK (an ad service, not rebuilt): a native ad that the SDK renders itself.
package cn.jiguang.jgssp.ad.data;

import android.view.View;
import android.view.ViewGroup;

public abstract class ADJgNativeExpressAdInfo extends ADJgNativeAdInfo {
    public ADJgNativeExpressAdInfo(String platform) {
        super(platform);
    }

    public abstract View getNativeExpressAdView(ViewGroup container);

    public abstract void render(ViewGroup container);
}
