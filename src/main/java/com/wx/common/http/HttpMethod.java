package com.wx.common.http;

/**
 * HTTP verbs supported by Request.
 */
public enum HttpMethod {
    GET,
    POST
}
