package com.zl.commom.track;

/**
 * Names of the ad events that TrackDataUtils reports; name() is sent as eventName.
 */
public enum EventNameType {
    onAdClick,
    onDupClick,
    installSuccess,
    downloadSuccess,
    onAdLoad,
    onAdShow,
    onAdFailed,
    loadAd
}
