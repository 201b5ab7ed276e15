/*
 * Fetches a url with a GET on a new thread named after TAG and hands the outcome back on the main
 * thread through WXHttpListener. Building and executing the request happen off the UI thread. The
 * reply is wrapped in a Runnable that is posted through the activity or the main Looper, so the
 * listener never runs on the worker thread.
 */
package com.wx.platform.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.wx.common.http.HttpMethod;
import com.wx.common.http.Request;
import com.wx.common.http.Response;
import com.wx.common.tools.LogTools;

/**
 * Plain GET of a url on a background thread.
 */
public class WXHttpTask {
    private static final String TAG = "WXHttpTask";

    public WXHttpTask() {
    }

    /**
     * GETs the url, then on the activity's UI thread calls onResponseSucceed(body) for a 2xx
     * answer and onResponseFailure() for anything else, including a network error.
     */
    public void download(final Activity activity, final String url, final WXHttpListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception while building or executing the request leaves response null, and
                // the answer below turns that into onResponseFailure.
                Response response = null;
                try {
                    Request request = Request.newRequest(new Request.Builder()
                            .method(HttpMethod.GET)
                            .url(url), null);
                    response = request.execute();
                } catch (Exception e) {
                    LogTools.e(TAG, "download error: " + e.getMessage());
                }
                // Copied into a final local so the inner Runnable can capture it.
                final Response result = response;
                Runnable answer = new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (result != null && result.isSuccessful()) {
                            listener.onResponseSucceed(result.getBody());
                        } else {
                            listener.onResponseFailure();
                        }
                    }
                };
                // With no activity, a Handler on the main Looper is used, so a null activity still
                // gets its answer on the UI thread.
                if (activity != null) {
                    activity.runOnUiThread(answer);
                } else {
                    new Handler(Looper.getMainLooper()).post(answer);
                }
            }
        }, TAG).start();
    }
}
