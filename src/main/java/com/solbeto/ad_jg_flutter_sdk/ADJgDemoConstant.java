package com.solbeto.ad_jg_flutter_sdk;

/**
 * Settings the ads load with: no platform filter (null takes every platform), muted video.
 */
class ADJgDemoConstant {
    static final String NATIVE_AD_ONLY_SUPPORT_PLATFORM = null;
    static final String REWARD_VOD_AD_ONLY_SUPPORT_PLATFORM = null;
    static final String SPLASH_AD_ONLY_SUPPORT_PLATFORM = null;
    static final boolean NATIVE_AD_PLAY_WITH_MUTE = true;
}
