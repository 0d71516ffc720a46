// Stand-in for the JG ad SDK (an ad service, not rebuilt): a load's extra settings. The placeholder ad has no video, so the
// media view's size and muting are taken and have nothing to act on.
package cn.jiguang.jgssp.ad.entity;

public class ADJgExtraParams {
    private final ADJgAdSize adSize;

    private ADJgExtraParams(ADJgAdSize adSize) {
        this.adSize = adSize;
    }

    public ADJgAdSize getAdSize() {
        return adSize;
    }

    public static class Builder {
        private ADJgAdSize adSize;

        public Builder adSize(ADJgAdSize adSize) {
            this.adSize = adSize;
            return this;
        }

        public Builder nativeAdMediaViewSize(ADJgAdSize mediaViewSize) {
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            return this;
        }

        public ADJgExtraParams build() {
            return new ADJgExtraParams(adSize);
        }
    }
}
