/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (BuoyCenterUI). Not the original library.
 */
package com.lidroid.xutils.bitmap;

/**
 * Display options of a bitmap load. The callers only pass it through, so it carries no options.
 */
public class BitmapDisplayConfig {

    public BitmapDisplayConfig() {
    }
}
