// Stand-in for the JG ad SDK (an ad service, not rebuilt): one received native ad.
package cn.jiguang.jgssp.ad.data;

public class ADJgNativeAdInfo extends ADJgAdInfo {
    public ADJgNativeAdInfo(String platform) {
        super(platform);
    }
}
