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
import android.util.Log;
import android.util.LruCache;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads images off the main thread and hands them to a callback on the main thread.
 * <p>
 * http(s) and other URL schemes are read through {@link URL#openConnection()}, a plain path is
 * read as a file. Loaded bitmaps are kept in a memory cache shared by all instances. When a view
 * is given a new uri before an older load for it has finished, the older result is dropped, so a
 * recycled list cell shows only its latest image.
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT_MS = 15000;

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "BitmapUtils-" + count.incrementAndGet());
            thread.setDaemon(true);
            thread.setPriority(Thread.NORM_PRIORITY - 1);
            return thread;
        }
    });

    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(cacheSize()) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** The latest uri asked for each view. */
    private static final Map<View, String> PENDING = new WeakHashMap<View, String>();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Loads {@code uri} and reports the result for {@code container} through {@code callBack}
     * (onLoadCompleted with the bitmap, or onLoadFailed with a null drawable).
     */
    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        if (container == null || callBack == null) {
            return;
        }
        synchronized (PENDING) {
            PENDING.put(container, uri);
        }
        if (uri == null || uri.trim().length() == 0) {
            deliver(container, uri, null, BitmapLoadFrom.URI, callBack);
            return;
        }
        Bitmap cached = CACHE.get(uri);
        if (cached != null) {
            deliver(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load(uri);
                } catch (Throwable e) {
                    Log.w(TAG, "load failed: " + uri, e);
                }
                if (bitmap != null) {
                    CACHE.put(uri, bitmap);
                }
                deliver(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
            }
        });
    }

    private <T extends View> void deliver(final T container, final String uri, final Bitmap bitmap,
                                          final BitmapLoadFrom from, final BitmapLoadCallBack<T> callBack) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (PENDING) {
                    String latest = PENDING.get(container);
                    if (latest == null ? uri != null : !latest.equals(uri)) {
                        return; // the view was given another uri meanwhile
                    }
                    PENDING.remove(container);
                }
                if (bitmap != null) {
                    callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
                } else {
                    callBack.onLoadFailed(container, uri, null);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    private Bitmap load(String uri) throws IOException {
        if (uri.startsWith("/")) {
            return BitmapFactory.decodeFile(uri);
        }
        if (uri.startsWith("assets/")) {
            InputStream in = context.getAssets().open(uri.substring("assets/".length()));
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        }
        URLConnection connection = new URL(uri).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        if (connection instanceof HttpURLConnection) {
            HttpURLConnection http = (HttpURLConnection) connection;
            http.setInstanceFollowRedirects(true);
            try {
                int code = http.getResponseCode();
                if (code < 200 || code >= 300) {
                    Log.w(TAG, "HTTP " + code + " for " + uri);
                    return null;
                }
                InputStream in = http.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                http.disconnect();
            }
        }
        InputStream in = connection.getInputStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    private static int cacheSize() {
        long max = Runtime.getRuntime().maxMemory() / 8;
        return (int) Math.max(1024 * 1024, Math.min(max, 32L * 1024 * 1024));
    }
}
