/*
 * Stand-in for the xUtils library (com.lidroid.xutils), written from its callers in this
 * project (BuoyCenterUI). Not the original library.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.URL;

/** Loads an image URL off the main thread and hands the result to the callback on the main thread. */
public class BitmapUtils {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    public <T extends View> void display(final T view, final String uri, final BitmapLoadCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(uri).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callBack.onLoadCompleted(view, uri, result, new BitmapDisplayConfig(), BitmapLoadFrom.URI);
                        } else {
                            callBack.onLoadFailed(view, uri, null);
                        }
                    }
                });
            }
        }).start();
    }
}
