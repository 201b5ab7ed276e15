/*
 * Holds the SDK version, the server base addresses and the relative paths that WXRequest appends
 * to them. HOST, PAY, CENTER and DATA are mutable statics with no value here, so they must be
 * assigned before any request URL is built.
 */
package com.wx.platform.common;

import com.wx.platform.utils.WXTool;

public class WXConfig {

    /**
     * Sent as the version parameter by both parameter builders in WXRequest.
     */
    public static final String VERSION = "6.0.6";

    private static final String TAG = "WXConfig";

    /**
     * Prefix for the order, pay, login-verification and order-check paths; WXRequest joins it to a
     * path by plain string concatenation.
     */
    public static String HOST;

    public static String PAY;

    public static String CENTER;

    /**
     * Base for the activation and login report paths, whose random segments are picked once when
     * this class loads and stay fixed for the process.
     */
    public static String DATA;

    /**
     * 发起支付统一服务器地址
     */
    public static final String APP_SERVER_URL_CREATE_ORDER = "/sdk/createorder";

    /**
     * 支付成功提交服务器地址
     */
    public static final String APP_SERVER_URL_PAY_SUCCESS = "/sdk/clientpaysuccess";

    /**
     * 登录验证
     */
    public static final String APP_SERVER_URL_LOGIN_VERIFY = "/api/verify_sessionid";

    /**
     * 应用宝支付回调
     */
    public static final String APP_SERVER_URL_YYB_PAY_BACK = "/sdk_callback/payback/" + "111" + "/" + "1_2_2";

    /**
     * 获取渠道商订单号
     */
    public static final String APP_SERVER_CHANNELORDER = "/sdk_callback/getchannelother?";

    /**
     * 获取渠道用户信息
     */
    public static final String APP_SERVER_URL_GETCHANNELUSER = "/sdk_callback/getchanneluserinfo?";

    /**
     * 验证商家订单
     */
    public static final String APP_SERVER_URL_CHECKORDER = "sdk/checkorder?";

    /**
     * 发起充值
     */
    public static final String PM_CREATE_PM_ORDER = "/sdk/getpayorder";

    /**
     * 验证第三方订单
     */
    public static final String PM_CHECK_PM_ORDER = "/sdk/checkorder";

    /**
     * 激活日志上报路径（随机生成）
     */
    public static  String DATA_ACTIVATE = "/z" + WXTool.getRandom()+"/a"+WXTool.getRandom();
    /**
     * 登录日志上报路径（随机生成）
     */
    public static String DATA_LOGIN = "/z" + WXTool.getRandom()+"/b"+WXTool.getRandom();
}
