/*
 * Hands a splash ad off to SplashAdActivity instead of loading it in this object. load starts that
 * activity and passes it the manager, the id the manager gives for this ad, the ad position, the
 * two image names and the two permission flags. No SDK object is kept here, so release has nothing
 * to free.
 */
package com.solbeto.ad_jg_flutter_sdk;

public class FlutterSplashAd extends FlutterAd implements FlutterDestroyableAd {
    private final AdInstanceManager manager;
    private final String adPosId;
    private final String imgName;
    private final String imgLogoName;
    private final boolean isRepeatApplyPermission;
    private final boolean isApplyPermission;

    private FlutterSplashAd(AdInstanceManager manager, String adPosId, String imgName, String imgLogoName, boolean isRepeatApplyPermission, boolean isApplyPermission) {
        this.manager = manager;
        this.adPosId = adPosId;
        this.imgName = imgName;
        this.imgLogoName = imgLogoName;
        this.isRepeatApplyPermission = isRepeatApplyPermission;
        this.isApplyPermission = isApplyPermission;
    }

    @Override
    void load() {
        // All configuration travels as arguments, and this object keeps no reference to the
        // started activity.
        SplashAdActivity.startActivity(manager.activity, manager, manager.adIdFor(this), adPosId, imgName, imgLogoName, isRepeatApplyPermission, isApplyPermission);
    }

    @Override
    public void release() {
    }


    static class Builder {
        private AdInstanceManager manager;
        private String adPosId;
        private String imgName;
        private String imgLogoName;
        /**
         * Both permission flags default to false when their setters are not called.
         */
        private boolean isRepeatApplyPermission;
        private boolean isApplyPermission;

        public Builder setManager(AdInstanceManager manager) {
            this.manager = manager;
            return this;
        }

        public Builder setAdPosId(String adPosId) {
            this.adPosId = adPosId;
            return this;
        }

        public Builder setImgName(String imgName) {
            this.imgName = imgName;
            return this;
        }

        public Builder setImgLogoName(String imgLogoName) {
            this.imgLogoName = imgLogoName;
            return this;
        }

        public Builder setRepeatApplyPermission(boolean isRepeatApplyPermission) {
            this.isRepeatApplyPermission = isRepeatApplyPermission;
            return this;
        }

        public Builder setApplyPermission(boolean isApplyPermission) {
            this.isApplyPermission = isApplyPermission;
            return this;
        }


        /**
         * The image names may stay null; only manager and adPosId are checked.
         */
        FlutterSplashAd build() {
            if (manager == null) {
                throw new IllegalStateException("AdInstanceManager cannot not be null.");
            }
            if (adPosId == null) {
                throw new IllegalStateException("adPosId cannot not be null.");
            }
            return new FlutterSplashAd(manager, adPosId, imgName, imgLogoName, isRepeatApplyPermission, isApplyPermission);
        }
    }
}
