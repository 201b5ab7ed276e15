/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (BuoyCenterUI). Not the original library.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * Result of {@link com.lidroid.xutils.BitmapUtils#display}; both methods run on the main thread.
 */
public abstract class BitmapLoadCallBack<T extends View> {

    /**
     * The bitmap was loaded; the callback is expected to put it on the view.
     */
    public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap,
                                         BitmapDisplayConfig config, BitmapLoadFrom from);

    /**
     * The bitmap could not be loaded; {@code failedDrawable} is the drawable configured for
     * failures, or null when there is none.
     */
    public abstract void onLoadFailed(T container, String uri, Drawable failedDrawable);
}
