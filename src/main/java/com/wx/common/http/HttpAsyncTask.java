/*
 * Runs a Request's execute off the main thread and hands the outcome to an HttpCallBack in
 * onPostExecute, which AsyncTask runs on the main thread. The field e carries an exception caught
 * in the background step over to that callback step.
 */
package com.wx.common.http;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class HttpAsyncTask extends AsyncTask<Void, Void, Response> {
	private Request request;
	private HttpURLConnection connection;
	private HttpCallBack callBack;
	private Exception e;

	public HttpAsyncTask(Request request, HttpURLConnection connection,
						 HttpCallBack callBack) {
		this.request = request;
		this.connection = connection;
		this.callBack = callBack;
	}

	@Override
	protected Response doInBackground(Void... params) {
		try {
			if (request != null) {
				return request.execute();
			}
		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}
			e.printStackTrace();
			this.e = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Response result) {
		super.onPostExecute(result);
		// A null result comes from a caught exception, a null request or execute returning null;
		// the last two produce a generic error.
		if (result == null) {
			if (callBack != null) {
				if (e != null) {
					callBack.onError(e);
				} else {
					callBack.onError(new Exception("UnKnown Exception"));
				}
			}
		} else {
			if (callBack != null) {
				callBack.onComplete(result);
			}
		}
	}

}
