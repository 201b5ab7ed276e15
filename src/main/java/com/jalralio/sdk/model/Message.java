package com.jalralio.sdk.model;

/**
 * 发送验证码、实名认证等接口返回的 data
 */
public class Message {

    public String msg;
    /** 非空时为绑定提示 */
    public String bind;
    public Infant infant;

    /**
     * @return 防沉迷数据，没有时为 null
     */
    public Infant getInfant() {
        return infant;
    }
}
