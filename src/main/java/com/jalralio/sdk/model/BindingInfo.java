/*
 * Holds the phone number and username bound to an account, plus a message.
 */
package com.jalralio.sdk.model;

/**
 * 查询账号绑定手机号返回的 data
 */
public class BindingInfo {

    public String mobile_phone;
    public String username;
    public String msg;
}
