/*
 * Public fields hold the new order's order_id and its pay_detail list, each entry pairing pay_type
 * with desc.
 */
package com.jalralio.sdk.model;

import java.util.List;

/**
 * 下单返回的 data：订单号与可选的支付方式
 */
public class PayTypeModel {

    public String order_id;
    public List<PayDetail> pay_detail;

    public static class PayDetail {
        /** 支付方式编号 */
        public String pay_type;
        /** 支付方式说明 */
        public String desc;
    }
}
