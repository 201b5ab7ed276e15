/*
 * Hashes site, time and key in that order, not in argument order; nulls become empty, so (a, null,
 * 1) hashes a1.
 */
package com.jalralio.sign;

import com.jalralio.sdk.utils.WXMD5Utils;

/**
 * 接口签名
 */
public class Play800Sign {

    /**
     * @return md5(site + time + key)，小写十六进制
     */
    public static String getSign(String site, String key, String time) {
        return WXMD5Utils.MD5(nonNull(site) + nonNull(time) + nonNull(key));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
