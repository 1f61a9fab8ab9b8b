/*
 * Holds one down/up pair on an ad view: screen and in-view positions with timestamps, derived
 * interval and distance, string flags, and the view's position and size.
 */
package com.zl.commom.bean;

/**
 * One down/up pair collected by TouchEventCollection and sent as JSON.
 */
public class TouchEventData {
    public float downX;
    public float downY;
    public float downViewX;
    public float downViewY;
    public long downTime;

    public float upX;
    public float upY;
    public float upViewX;
    public float upViewY;
    public long upTime;

    public long clkDownUpInterval;
    public double clkDownUpDist;
    public String stackData;
    public String ifTouchable;
    public String ifNormalClk;

    public int viewX;
    public int viewY;
    public int viewWidth;
    public int viewHeight;
}
