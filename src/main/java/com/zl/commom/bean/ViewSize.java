package com.zl.commom.bean;

/**
 * Position and size of the view that received a touch, in pixels.
 */
public class ViewSize {
    public int x;
    public int y;
    public int width;
    public int height;
}
