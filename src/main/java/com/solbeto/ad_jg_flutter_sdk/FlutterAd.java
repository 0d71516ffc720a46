package com.solbeto.ad_jg_flutter_sdk;

/**
 * An ad that Flutter creates by id; the plug-in loads it once it is tracked.
 */
abstract class FlutterAd {

    /**
     * Starts loading the ad once the manager tracks it.
     */
    abstract void load();

    /**
     * An ad that is loaded first and shown over the app when Flutter asks.
     */
    abstract static class FlutterOverlayAd extends FlutterAd {
        /**
         * Called when Flutter asks for the ad to appear.
         */
        abstract void show();
    }
}
