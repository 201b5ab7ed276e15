/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (BuoyCenterUI). Not the original library.
 */
package com.lidroid.xutils.bitmap.callback;

/**
 * Where a displayed bitmap came from.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, DISK_CACHE, URI
}
