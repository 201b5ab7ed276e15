package com.jalralio.sdk.utils;

import com.wx.common.tools.Md5Tools;

/**
 * MD5 工具，与 com.wx.common.tools.Md5Tools 同一实现
 */
public class WXMD5Utils {

    /**
     * @return 32 位小写十六进制 MD5（UTF-8）
     */
    public static String MD5(String text) {
        return Md5Tools.MD5(text);
    }
}
