/*
 * Holds the data part of a pay link or pay result: an int pay_status with its text status_name,
 * plus pay_url and order_id. None of the setters check their input, and pay_status reads 0 until
 * it is set.
 */
package com.jalralio.sdk.model;

/**
 * 支付链接 / 支付结果查询返回的 data
 */
public class PayResult {

    private int pay_status;
    private String status_name;
    private String pay_url;
    private String order_id;

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getStatus_name() {
        return status_name;
    }

    public void setStatus_name(String status_name) {
        this.status_name = status_name;
    }

    public String getPay_url() {
        return pay_url;
    }

    public void setPay_url(String pay_url) {
        this.pay_url = pay_url;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}
