/*
 * Static helpers that read device, network, app and screen facts from Android system services.
 * getDeviceId builds an identifier once and caches it in the SharedPreferences file device_id.xml,
 * falling back from IMEI through MAC addresses, Android ID and serial to a random UUID; the other
 * getters feed that chain or stand alone. Most getters catch their own exceptions and return a
 * fallback value instead of failing. DeviceUuidFactory reuses getDeviceId and the same preferences
 * file under a separate key.
 */
package com.wx.common.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

public class DeviceTools {

	public static String getDeviceId(Context ctx) {
		// A value already stored under device_id_new is returned as is, so the identifier stays
		// fixed across calls once written.
		SharedPreferences mSharedPreferences = ctx.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String device_id_new = mSharedPreferences.getString(PREFS_DEVICE_ID_NEW, "");
    	if (TextUtils.isEmpty(device_id_new)) {
    		// The IMEI, when present, is stored and returned raw, without hashing.
    		String device_id = getImei(ctx);
			if (TextUtils.isEmpty(device_id)) {
				String mac = getMacAddressFromNetworkInterface();
				// The Android ID is appended to the interface MAC, so the next check sees an empty
				// string only when both parts are empty; otherwise the wifi-manager MAC and the
				// serial are not tried.
				mac = mac + getAndroidId(ctx);
				if (TextUtils.isEmpty(mac)) {
					mac = getMacAddressFromWifiManager(ctx);
					if (TextUtils.isEmpty(mac)) {
						mac = getSerial();
					}
				}
				// Hardware-derived strings become a name-based UUID of their UTF-8 bytes, so the
				// same input gives the same id; only an empty chain falls back to a random UUID.
				if (TextUtils.isEmpty(mac)) {
					device_id = UUID.randomUUID().toString();
				} else {
					try {
						UUID uuid = UUID.nameUUIDFromBytes(mac.getBytes("utf8"));
						device_id = uuid.toString();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						device_id = UUID.randomUUID().toString();
					}
				}
			}
    		SharedPreferences.Editor editor = mSharedPreferences.edit();
    		// commit writes synchronously, so the id is on disk before it is returned.
    		editor.putString(PREFS_DEVICE_ID_NEW, device_id).commit();
    		return device_id;
    	} else {
            Log.e("DeviceUtils", "device_id 已存在:" + device_id_new);
    		return device_id_new;
    	}
	}

	public static String getMacAddressFromNetworkInterface() {
		String mac = "";
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			NetworkInterface networkInterface = null;
			// The loop stops at the first interface named wlan0 or eth0; resetting to null after
			// each miss leaves null when no name matches.
			while (interfaces.hasMoreElements()) {
				networkInterface = interfaces.nextElement();
				if ("wlan0".equals(networkInterface.getName()) || "eth0".equals(networkInterface.getName())) {
					break;
				}
				networkInterface = null;
			}

			if (networkInterface == null) {
				return "";
			}

			byte[] addrs = networkInterface.getHardwareAddress();
			if (addrs == null || addrs.length == 0) {
				return "";
			}

			StringBuilder buf = new StringBuilder();
			for (byte addr : addrs) {
				// Each byte becomes two upper-case hex digits and a colon, e.g. bytes 0x02 and
				// 0xAB give "02:AB:"; the trailing colon is then removed and the result
				// lower-cased to "02:ab".
				buf.append(String.format("%02X:", addr));
			}
			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}
			mac =  buf.toString().toLowerCase(Locale.getDefault());
		} catch (Exception e) {

		}
		return mac;
	}

	public static String getMacAddressFromWifiManager(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info.getMacAddress();
			// This fixed address string is treated like a missing one, so the caller moves on to
			// the next source.
			if (TextUtils.isEmpty(mac) || "02:00:00:00:00:00".equals(mac)) {
				return "";
			}
			return mac;
		} catch (Exception ex) {
			return "";
		}
	}

    public static String getSerial() {
        String serial = "";
        // Below Android O the static Build.SERIAL field is read; from O on Build.getSerial is
        // called through reflection, and any failure leaves the empty string. Versions below
        // Gingerbread also return empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = android.os.Build.SERIAL;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Class<?> c = Class.forName("android.os.Build");
                Method get = c.getMethod("getSerial");
                serial = (String) get.invoke(c);
            } catch (Exception ignored) {
            }
        }
        // The value "unknow" is normalized to empty so callers can test the result with
        // TextUtils.isEmpty.
        if (TextUtils.isEmpty(serial) || "unknow".equals(serial)) {
            serial = "";
        }
        return serial;
    }
	
	public static String getAndroidId(Context context) {
		String androidId = "";
		try {
			androidId = Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} catch (Exception e) {

		}
		// This fixed ID value is treated as absent and replaced with an empty string.
		if ("9774d56d682e549c".equals(androidId)) {
			androidId = "";
		}
		return androidId;
	}
	
	public static boolean isNetworkConnected(Context context) {
		// False for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static String getNetWorkType(Context context) {
		String netWorkType = "";
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// With no active network the info is null; the resulting exception is caught and the
			// empty string returned.
			netWorkType = info.getTypeName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netWorkType;
	}

	public static String getImei(Context context) {
		String deviceId = "";
		TelephonyManager tm = getTelephonyManager(context);
		if (tm != null) {
			try {
				// The IMEI is only requested on Android P and earlier; later versions and any
				// thrown exception leave the empty string.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
					deviceId = tm.getDeviceId();
				}
			} catch (Exception e) {

			}
		}
		return deviceId;
	}

	
	public static String getModel() {
		String phoneModel = Build.MODEL;
		try {
			// URL-encoded so the model can go into a query string, e.g. "Pixel 5" becomes
			// "Pixel+5".
			phoneModel = URLEncoder.encode(phoneModel, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			phoneModel = "unknown";
			e.printStackTrace();
		}
		return phoneModel;
	}
	
    public static String getOS() {
    	return "Android";
	}
    
    public static String getSdkInt() {
    	return "" + Build.VERSION.SDK_INT;
    }
    
    public static String getSDK() {
    	String SDK = "";
    	try {
    		SDK = android.os.Build.VERSION.SDK;
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return SDK;
	}

	public static String getDeviceRelease() {
		String deviceRelease = "";
		try {
			deviceRelease = android.os.Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceRelease;
	}


	public static String getVersion(Context context) {
		String version = "";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static String getResilution(Context context) {
		String resilution = "";
		try {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display =  wm.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			// Formatted as width x height, e.g. "1080x1920".
			resilution = screenWidth + "x" + screenHeight;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resilution;
	}

	/**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, cast to 28px.
        return (int) (dpValue * scale + 0.5f);
    }
    
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse, e.g. 100px at density 2.75 gives 36.36 + 0.5, cast to 36dp.
        return (int) (pxValue / scale + 0.5f);
    }
    
    public static TelephonyManager getTelephonyManager(Context context) {
    	return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    }
	
    /**
     * Both keys below live in this one file: device_id is used by DeviceUuidFactory, device_id_new
     * by getDeviceId.
     */
    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static final String PREFS_DEVICE_ID_NEW = "device_id_new";
    
    /**
     * A non-static inner class, so constructing it needs a DeviceTools instance. A stored
     * device_id is parsed as a UUID, or hashed into one if it is not in UUID form. Otherwise a
     * usable Android ID is hashed without being saved, so it is recomputed on each construction;
     * only the getDeviceId fallback result is written back under device_id.
     */
    public class DeviceUuidFactory {
        
        private UUID _uuid;
        
        public DeviceUuidFactory(Context context) {
            if (_uuid == null) {
                synchronized (DeviceUuidFactory.class) {
                    if (_uuid == null) {
                        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
                        final String id = prefs.getString(PREFS_DEVICE_ID, null );
                        if (id != null) {
                        	// A raw IMEI stored by an earlier run maps to its name-based UUID, as below.
                        	try {
                        		_uuid = UUID.fromString(id);
                        	} catch (IllegalArgumentException e) {
                        		_uuid = UUID.nameUUIDFromBytes(id.getBytes());
                        	}
                        } else {
                            try {
                                final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                                if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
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
        
        public String getDeviceUuid() {
        	return _uuid.toString();
        }
    }
}
