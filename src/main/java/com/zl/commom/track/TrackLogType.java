package com.zl.commom.track;

/**
 * Log events of TrackDataUtils.reportLog; name() is sent as eventName.
 */
public enum TrackLogType {
    init
}
