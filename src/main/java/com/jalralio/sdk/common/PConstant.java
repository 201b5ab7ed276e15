/*
 * Shared constants for the SDK: the log tag used by PBase and others, the version string PBase
 * shows on a long press of the logo, relative server paths for API calls and web pages,
 * verification-code type values, screen type names, and status messages.
 */
package com.jalralio.sdk.common;

public interface PConstant {

    String TAG = "play800";
    String VERSION = "6.0.6";

    /**
     * Paths ending in ? are meant to have a query string appended directly after them.
     */
    String INFANT = "/infant?";

    /**
     * URL scheme prefixes, each ending in a colon.
     */
    String WX_FLAG = "weixin:";
    String AL_FLAG = "alipays:";
    // 网站帮助
    String HELPUrl = "/help/index?site=";

    // 初始化成功
    String INITSUCCESS = "初始化成功";
    // 初始化失败
    String INITFAILURE = "初始化失败";

    // 注册成功
    String REGISTSUCCESS = "注册成功";
    // 注册失败
    String REGISTFAILURE = "注册失败";

    // 登录成功
    String LOGGINSUCCESS = "登录成功";
    // 登录失败
    String LOGGINFAILURE = "登录失败";

    // 支付成功
    String PAYSUCCESS = "支付成功";
    // 支付失败
    String PAYFAILURE = "支付失败";

    // 注销成功
    String LOGOUTSUCCESS = "注销成功";
    // 注销失败
    String LOGOUTFAILURE = "注销失败";

    // 更新失败
    String UPDATEFAILURE = "未授权,更新失败";

    /**
     * Type values for the verification-code request, one per flow: registration, password
     * recovery, phone binding and login.
     */
    String TYPE_CODE_REG = "reg";// 注册
    String TYPE_CODE_FIND = "find";// 找回密码
    String TYPE_CODE_BIND = "fbind";// 绑定手机
    String TYPE_CODE_LOGIN = "login";// 登录

    String TYPE_CODE_PHONE = "1";// 手机登录

    /**
     * These three have no trailing ? and name HTML pages.
     */
    String UserProtocol = "/userprotocol.html";//用户协议
    String YinSiProtocol = "/private.html";//隐私政策
    String RenZhenProtocol = "/idcard.html";//用户实名认证政策

    // 点
    String POINT = "Point";

    /**
     * Names that tell which screen is meant; each value is distinct.
     */
    String TYPE_VIEW_LOGIN = "loginUI"; //登录界面
    String TYPE_VIEW_BINDING = "bindingUI"; // 绑定手机界面
    String TYPE_VIEW_MOBILE = "mobileUI"; // 手机号验证界面
    String TYPE_VIEW_TOURIST = "touristUI"; // 游客绑定提示界面
    String TYPE_VIEW_SWITCH = "switchUI"; // 注册与登录 切换界面
    String TYPE_VIEW_PAY = "payUI"; // 支付界面地址

    //微信支付成功的回调接口
    String WXSUCCESSURL = "/pay/success";

    /**
     * The API paths from here on are relative, each starting with /api/ and ending with ?.
     */
    String CREATEUSER = "/api/createChannelUser?"; // 创建游客账号
    String GETSERVERUSER = "/api/getAllUser?"; // 获取服务器端账号

    String URLMOBILELOGIN = "/api/phoneLogin?"; // 手机登陆
    String URLDEFAULTTACCOUNT = "/api/defaultaccount?"; // 移动端登陆注册用户

    String URLLOGIN = "/api/login?"; // 登陆
    String URLGETPAYTYPE = "/api/getPayType?"; // 获取支付类型

    String URLBINDUSER = "/api/newbindmobile?"; // 绑定用户

    String URLGETPAYURL = "/api/getPayUrl?"; // 获取支付地址
    String URLGETPAYORDER = "/api/getPayOrder?"; // 获取支付订单号
    String URLSENDMOBILECODE = "/api/sendmobilecode?"; // 发送手机验证码
    String URLRESETPASSWORD = "/api/newresetpasswd?"; // 重置密码

    String URLGETPAYRESULT = "/api/queryPayResult?"; // 查询支付结果

    String URLREGIST = "/api/regist?"; // 注册

    String URLGETPAYPARAM = "/api/getPayParam?"; // 查询支付参数

    String URLGETMOBILENUMBER = "/api/getMobilePhone?"; // 获取手机号

    String GUESTACCOUNT = "/api/getGuestAccount?"; // 获取游客账号默认密码
    String CHECKVERSION = "/api/getCpaDown?"; // 检测是否有新版本
    String LOGINSWITCH = "/api/loginSwitch?"; // 获取游客登录权限

    String VERIFYCARD = "/api/verifyIdcard?";//调用实名认证接口

    String URLDIALOG_NOTICE_DATA = "/api/noticeAndDialog?"; //获取公告和活动接口参数

    String CHECKGUESTSWITCH = "/api/getGuestStatus?"; // 校验游客是否需要提示绑定用户界面

    String GET_INFANT = "/api/getInfantInfo?"; //获取防沉迷信息
}
