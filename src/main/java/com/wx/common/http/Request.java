/*
 * A Builder gathers the method, url, params and an optional json string, and newRequest fixes them
 * in a Request tied to one HttpCallBack. executeAsync prepares the connection on the calling
 * thread, keeps it in the connection field and hands the work to HttpAsyncTask. execute takes that
 * connection, or opens a new one, sets timeouts and headers, writes any POST body, and returns a
 * Response with the status and the body text. The connection field is the only state that changes
 * after construction.
 */
package com.wx.common.http;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP call made with HttpURLConnection. POST sends the params form-url-encoded (UTF-8), or
 * the json string as application/json when one is set; GET appends the params to the query.
 */
public class Request {
    private static final String CHARSET = "UTF-8";
    /**
     * In milliseconds: 30 s to connect, then up to 20 s of waiting on each read.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    private final HttpMethod method;
    private final String url;
    private final Map<String, String> params;
    private final String jsonString;
    private final HttpCallBack callBack;
    private HttpURLConnection connection;

    private Request(Builder builder, HttpCallBack callBack) {
        // Builder.method(null) falls back to GET here.
        this.method = builder.method == null ? HttpMethod.GET : builder.method;
        this.url = builder.url;
        // The params are copied, so anything added to the builder later does not change this
        // request, and the copy keeps insertion order.
        this.params = new LinkedHashMap<String, String>(builder.params);
        this.jsonString = builder.jsonString;
        this.callBack = callBack;
    }

    public static Request newRequest(Builder builder, HttpCallBack callBack) {
        return new Request(builder, callBack);
    }

    /**
     * Runs the call on a background thread; the callback is answered on the main thread.
     */
    public void executeAsync() {
        try {
            // openConnection only builds the connection object; no network I/O happens here.
            connection = openConnection();
        } catch (Exception e) {
            // execute() meets the same error again on the background thread and reports it.
            connection = null;
        }
        // THREAD_POOL_EXECUTOR lets requests run side by side; AsyncTask's default executor would
        // queue them one after another.
        new HttpAsyncTask(this, connection, callBack).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Performs the call on the current thread. Never call it on the main thread.
     */
    public Response execute() throws IOException {
        HttpURLConnection conn = connection;
        // The prepared connection is taken once and the field cleared, so a repeated execute opens
        // a new connection instead of reusing a spent one.
        connection = null;
        if (conn == null) {
            conn = openConnection();
        }
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setUseCaches(false);
            conn.setRequestProperty("Accept-Charset", CHARSET);
            if (method == HttpMethod.POST) {
                byte[] body;
                String contentType;
                // A json string that is set wins, and the params are then left out of the POST
                // body entirely.
                if (jsonString != null) {
                    body = jsonString.getBytes(CHARSET);
                    contentType = "application/json; charset=UTF-8";
                } else {
                    body = encodeParams().getBytes(CHARSET);
                    contentType = "application/x-www-form-urlencoded; charset=UTF-8";
                }
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                // This declares the exact Content-Length up front and must come before
                // getOutputStream; the body is then streamed without extra buffering.
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                    out.flush();
                } finally {
                    out.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            int code = conn.getResponseCode();
            InputStream in;
            // getInputStream throws on error statuses, so 4xx and 5xx bodies are read from
            // getErrorStream, which may return null; readAll turns that into an empty body.
            if (code >= 400) {
                in = conn.getErrorStream();
            } else {
                in = conn.getInputStream();
            }
            return new Response(code, readAll(in));
        } finally {
            // This runs on success and on any exception, so the connection is released either way.
            conn.disconnect();
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        if (url == null) {
            throw new IOException("url is null");
        }
        String target = url;
        // Joining the query, with params k=v: "/a" becomes "/a?k=v", "/a?x=1" becomes
        // "/a?x=1&k=v", and a url already ending in ? or & just gets "k=v" appended.
        if (method == HttpMethod.GET && !params.isEmpty()) {
            String query = encodeParams();
            if (target.indexOf('?') < 0) {
                target = target + "?" + query;
            } else if (target.endsWith("?") || target.endsWith("&")) {
                target = target + query;
            } else {
                target = target + "&" + query;
            }
        }
        // This only creates the connection object; a malformed target throws
        // MalformedURLException, which is an IOException.
        return (HttpURLConnection) new URL(target).openConnection();
    }

    private String encodeParams() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Form encoding turns a space into +, so name = "a b" and n = "1" give name=a+b&n=1,
            // and a null value is sent as the text null.
            sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
            sb.append('=');
            sb.append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
        }
        return sb.toString();
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // The bytes are collected first and decoded once, so a UTF-8 character split across
            // two 4 KB reads still decodes correctly.
            return new String(bos.toByteArray(), CHARSET);
        } finally {
            in.close();
        }
    }

    public static class Builder {
        private HttpMethod method = HttpMethod.GET;
        private String url;
        /**
         * A LinkedHashMap keeps the params in the order they were added, and that order carries
         * into the query or the body.
         */
        private final Map<String, String> params = new LinkedHashMap<String, String>();
        private String jsonString;

        public Builder() {
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Adds one parameter; a second value for the same key replaces the first.
         */
        public Builder params(String key, String value) {
            params.put(key, value);
            return this;
        }

        /**
         * A POST with a json string sends it as the body instead of the params.
         */
        public Builder jsonString(String jsonString) {
            this.jsonString = jsonString;
            return this;
        }
    }
}
