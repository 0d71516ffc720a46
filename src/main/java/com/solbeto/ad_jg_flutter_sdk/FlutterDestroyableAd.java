package com.solbeto.ad_jg_flutter_sdk;

/**
 * An ad holding SDK resources that are freed when Flutter disposes it.
 */
interface FlutterDestroyableAd {
    /**
     * Runs when Flutter disposes the ad.
     */
    void release();
}
