package com.wx.common.http;

/**
 * Status code and body text of an HTTP answer.
 */
public class Response {
    private final int code;
    private final String body;

    public Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * True for a 2xx status.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Body text decoded as UTF-8; "" when the server sent none.
     */
    public String getBody() {
        return body;
    }
}
