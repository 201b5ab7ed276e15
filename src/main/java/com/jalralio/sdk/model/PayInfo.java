/*
 * Describes the game's order for PSDKHelper.pay. It is sent to order creation and then passed to
 * PayUI together with the returned pay types. Every field is a String, including money, which is
 * given in yuan. getOrder is also what payFailure reports back as the order id, and an unset order
 * is reported as null. Callers should fill the fields they need before calling pay.
 */
package com.jalralio.sdk.model;

/**
 * 充值参数
 */
public class PayInfo {

    /** 游戏订单号 */
    private String order;
    /** 金额（元） */
    private String money;
    private String productName;
    private String roleid;
    private String rolename;
    private String serverid;
    /** 商品 id */
    private String waresid;

    public PayInfo() {
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getServerid() {
        return serverid;
    }

    public void setServerid(String serverid) {
        this.serverid = serverid;
    }

    public String getWaresid() {
        return waresid;
    }

    public void setWaresid(String waresid) {
        this.waresid = waresid;
    }
}
