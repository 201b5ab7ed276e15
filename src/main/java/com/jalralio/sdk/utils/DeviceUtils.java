/*
 * Provides device identifiers plus display and network helpers for the SDK. getDeviceId returns an
 * id cached in the device_id.xml prefs file. On first use it tries, in order, the IMEI, the MAC of
 * wlan0 or eth0, the Android ID, the Wi-Fi MAC and the build serial, then caches the result.
 * DeviceUuidFactory builds a UUID from an id stored under a separate key, from the Android ID, or
 * from getDeviceId. The MAC and serial lookups return an empty string instead of throwing when a
 * source is missing or refused.
 */
package com.jalralio.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceUtils {

    private static final String PREFS_FILE = "device_id.xml";
    /**
     * PREFS_DEVICE_ID is read and written only by DeviceUuidFactory, and PREFS_DEVICE_ID_NEW
     * caches getDeviceId's result. Both keys live in the same prefs file.
     */
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_DEVICE_ID_NEW = "device_id_new";

    /**
     * Returns the cached id if there is one. Otherwise each source is tried only when the one
     * before it returned null or empty.
     */
    public static String getDeviceId(Context context) {

        String device_id = "";

        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        device_id = prefs.getString(PREFS_DEVICE_ID_NEW, "");
        if (TextUtils.isEmpty(device_id)) {
            device_id = getImei(context);
            if (TextUtils.isEmpty(device_id)) {
                device_id = DeviceUtils.getMacAddressFromNetworkInterface();
                if (TextUtils.isEmpty(device_id)) {
                    device_id = DeviceUtils.getAndroidId(context);
                    if (TextUtils.isEmpty(device_id)) {
                        device_id = DeviceUtils.getMacAddressFromWifiManager(context);
                        if (TextUtils.isEmpty(device_id)) {
                            device_id = DeviceUtils.getSerial();
                        }
                    }
                }
                // This step runs only when the IMEI was empty. A value from any later source
                // becomes a name-based (MD5) UUID of its UTF-8 bytes, so the same hardware value
                // always yields the same id. A random UUID is used only when every source failed,
                // and a non-empty IMEI is cached as it is.
                if (TextUtils.isEmpty(device_id)) {
                    device_id = UUID.randomUUID().toString();
                } else {
                    try {
                        device_id = UUID.nameUUIDFromBytes(device_id.getBytes("utf8")).toString();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        device_id = UUID.randomUUID().toString();
                    }
                }
            }
            // commit writes synchronously, so the next call, even in a new process, reads this
            // value instead of repeating the lookup.
            prefs.edit().putString(PREFS_DEVICE_ID_NEW, device_id).commit();
        }

        return device_id;
    }

    /**
     * This is a non-static inner class, so constructing it needs an enclosing DeviceUtils
     * instance. Its work runs under a lock on the class object.
     */
    public class DeviceUuidFactory {

        private UUID _uuid;

        public DeviceUuidFactory(Context context) {
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null);
                        if (id != null) {
                            // Use the id previously stored in the prefs file; a raw IMEI stored by
                            // an earlier run maps to its name-based UUID, as below
                            try {
                                _uuid = UUID.fromString(id);
                            } catch (IllegalArgumentException e) {
                                // A stored value that isn't UUID text is hashed using the platform
                                // default charset, unlike the UTF-8 used elsewhere.
                                _uuid = UUID.nameUUIDFromBytes(id.getBytes());
                            }
                        } else {
                            // Use the Android ID unless it's missing or the known broken value,
                            // otherwise store the device id's name-based UUID in the prefs file
                            try {
                                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                                    // This UUID is not stored, so it is recomputed from the
                                    // Android ID on each construction.
                                    _uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                                } else {
                                    final String deviceId = getDeviceId(context);
                                    _uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                                    prefs.edit().putString(PREFS_DEVICE_ID, _uuid.toString()).commit();
                                }
                            } catch (UnsupportedEncodingException e) {

                            }

                        }
                    }
                }
            }
        }

        /**
         * Returns the UUID computed in the constructor.
         */
        public String getDeviceUuid() {
            return _uuid.toString();
        }

    }

    /**
     * Looks only at interfaces named wlan0 or eth0 and uses the first one found. If that interface
     * has no hardware address, the method returns empty without trying the other.
     */
    public static String getMacAddressFromNetworkInterface() {
        String mac_s = "";
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                if (!"wlan0".equals(ni.getName()) && !"eth0".equals(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two upper-case hex digits plus a colon, and Formatter adds
                    // 256 to a negative byte, so (byte) 0xAB gives AB. Example: bytes 0A FF become
                    // 0A:FF:, then 0A:FF once the trailing colon is removed, then 0a:ff.
                    sb.append(String.format("%02X:", b));
                }

                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // mac_s is assigned only after a full address is built, so an exception partway
                // through still returns empty.
                mac_s = sb.toString().toLowerCase(Locale.getDefault());

                break;
            }
        } catch (Exception e) {
        }

        return mac_s;
    }

    /**
     * Returns empty for a missing address, for the fixed 02:00:00:00:00:00 value, or on any
     * exception, such as a null WifiManager or a null connection info.
     */
    public static String getMacAddressFromWifiManager(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
                return "";
            } else {
                return mac;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSerial() {
        String serial = "";
        // API 9 to 25 read the Build.SERIAL field. API 26 and up call the static Build.getSerial
        // by reflection, where the receiver passed to invoke is ignored. Below API 9, or if the
        // reflective call fails, the serial stays empty.
        if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT < 26) {
            serial = Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= 26) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method m = c.getMethod("getSerial");
                serial = (String) m.invoke(c);
            } catch (Exception e) {
            }
        }
        // The platform placeholder "unknown" is treated as empty.
        if (TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial)) {
            return "";
        }
        return serial;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // An exception leaves the empty string. A null result from the settings lookup is
            // returned as is, and getDeviceId treats it as empty.
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }

        if ("9774d56d682e549c".equals(androidId)) {//过滤无效的ANDROID_ID
            return "";
        }
        return androidId;
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise it
        // returns the active network's availability.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // The IMEI is asked for only on API 28 and below; on newer versions the result
                // stays empty. Any exception, such as one from a missing permission, also leaves
                // it empty.
                if (Build.VERSION.SDK_INT <= 28) {
                    @SuppressLint("MissingPermission")
                    String deviceID = telephonyManager.getDeviceId();
                    imei = deviceID;
                }
            } catch (Exception e) {
            }
        }
        return imei;
    }


    /**
     * URL-encodes the model name in UTF-8, so a model "A B" becomes "A+B". If encoding fails, "0"
     * is returned.
     */
    public static String getModel() {
        String model = android.os.Build.MODEL;
        String encodedModel = "0";
        try {
            encodedModel = URLEncoder.encode(model, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodedModel;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     * 这里加上0.5f是做了四舍五入
     */

    public static int dip2px(Context context, float dpValue) {
        // Example: 10.3 dp at density 2.0 gives 20.6 + 0.5 = 21.1, which the cast turns into 21
        // px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Example: 45 px at density 3.0 gives 15.0 + 0.5, which the cast turns into 15 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public static TelephonyManager getTelephonyManager(final Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
