package com.wx.common.http;

/**
 * Result of an asynchronous Request, delivered on the main thread by HttpAsyncTask.
 */
public interface HttpCallBack {

    /**
     * The server answered (any HTTP status).
     */
    void onComplete(Response response);

    /**
     * The request could not be carried out (no connection, bad url, I/O error).
     */
    void onError(Throwable t);
}
