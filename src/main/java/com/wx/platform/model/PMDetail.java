package com.wx.platform.model;

/**
 * One pay type offered by the server for an order.
 */
public class PMDetail {
    /**
     * Pay type code as a number string; "6" means pay through the channel.
     */
    private String paytype;
    private String desc;

    public PMDetail() {
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
