package com.zl.commom.track;

/**
 * Ad kinds; name() is sent as adType.
 */
public enum RealADType {
    rewardedVideo,
    interstitial,
    template
}
