// Stand-in for the JG ad SDK (an ad service, not rebuilt): a native express ad whose view is the placeholder block.
package cn.jiguang.jgssp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;

import cn.jiguang.jgssp.ad.data.ADJgNativeAdInfo;
import cn.jiguang.jgssp.ad.data.ADJgNativeExpressAdInfo;
import cn.jiguang.jgssp.ad.error.ADJgError;
import cn.jiguang.jgssp.ad.listener.ADJgNativeAdListener;
import cn.jiguang.jgssp.util.ADJgViewUtil;

public class ADJgNativeAd extends ADJgBaseAd<ADJgNativeAdListener> {
    public ADJgNativeAd(Activity activity) {
        super(activity);
    }

    @Override
    void received() {
        ADJgNativeExpressAdInfo info = new ADJgNativeExpressAdInfo(platform) {
            private View view;

            @Override
            public View getNativeExpressAdView(ViewGroup container) {
                if (view == null) {
                    final ADJgNativeAdInfo info = this;
                    view = ADJgViewUtil.placeholder(activity, Color.rgb(21, 101, 192));
                    view.setLayoutParams(new ViewGroup.LayoutParams(params.getAdSize().getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                    view.setVisibility(View.INVISIBLE);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAdClick(info);
                        }
                    });
                }
                return view;
            }

            @Override
            public void render(ViewGroup container) {
                final ADJgNativeAdInfo info = this;
                getNativeExpressAdView(container).setVisibility(View.VISIBLE);
                post(info, new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdExpose(info);
                    }
                }, 0);
            }
        };
        infos.add(info);
        listener.onAdReceive(Collections.<ADJgNativeAdInfo>singletonList(info));
    }

    @Override
    void failed(ADJgError error) {
        listener.onAdFailed(error);
    }
}
