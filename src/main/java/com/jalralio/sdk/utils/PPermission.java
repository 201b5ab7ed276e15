/*
 * Runs runtime permission requests for the SDK through one shared instance. requestPermission
 * stores the listener and the permission names, then asks only for those not yet granted. The host
 * activity must forward onRequestPermissionsResult and onActivityResult carrying PERMISSION_CODE
 * so the outcome reaches the listener. After a refusal the user gets a dialog that can open the
 * app's settings page, and on return onActivityResult checks again. Each new request replaces the
 * stored listener and names, so only the latest request is answered.
 */
package com.jalralio.sdk.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PPermission {
    public static final String PERMISSION_REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";
    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_CALL_PHONE = "android.permission.CALL_PHONE";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final int PERMISSION_CODE = 1111;//请求code

    private static PPermission instance = null;

    /**
     * A reused buffer that getPermission refills on each check. The list getPermission returns is
     * this same object.
     */
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Names from the latest requestPermission call. Every later check reads these, not the arrays
     * the system passes back.
     */
    private String[] requestPermissions;

    private PermissionGrant grant = null;

    private static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";

    public interface PermissionGrant {
        void onPermissionGranted();

        void onPermissionRefuse();
    }


    private PPermission() {
    }

    public static PPermission getInstance() {
        if (instance == null) {
            synchronized (PPermission.class) {
                if (instance == null)
                    instance = new PPermission();
            }
        }
        return instance;
    }

    /**
     * 请求权限
     *
     * @param grant     权限授权或拒绝时回调
     * @param mPermissions   list:表示请求的权限列表
     */
    public void requestPermission(Activity mActivity, PermissionGrant grant, String... mPermissions) {
        if (mActivity == null || grant == null) {
            throw new RuntimeException("Permission init error!!");
        }
        //判断是否需要授权
        this.grant = grant;
        requestPermissions = mPermissions;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            grant.onPermissionGranted();
        } else {
            // getPermission refills mPermissionList, which is then copied into the array passed to
            // the system.
            if (getPermission(mActivity).size() > 0) {
                String[] strPermission = new String[mPermissionList.size()];
                mPermissionList.toArray(strPermission);
                ActivityCompat.requestPermissions(mActivity, strPermission, PERMISSION_CODE);
            } else {
                grant.onPermissionGranted();
            }
        }
    }


    /**
     * 返回授权结果
     */
    public void onActivityResult(Activity mActivity, int requestCode, int resultCode, Intent data) {
        // Reached on return from the settings page opened by openSettingActivity, which uses the
        // same request code. The current grant state decides the callback; resultCode and data are
        // not used.
        if (grant != null && PERMISSION_CODE == requestCode) {
            if (getPermission(mActivity).size() > 0) {
                grant.onPermissionRefuse();
            } else {
                grant.onPermissionGranted();
            }
        }
    }

    /**
     * 返回授权结果
     */
    public void onRequestPermissionsResult(final Activity mContext, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // grantResults is ignored. The decision rechecks the current state of every stored
        // permission.
        if (PERMISSION_CODE == requestCode && grant != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getPermission(mContext).size() > 0) {
                    // If any permission is still missing, the help dialog appears. 设置 opens the
                    // settings page, whose return lands in onActivityResult, and 取消 reports
                    // refusal.
                    showMessageOK(mContext, TIP, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openSettingActivity(mContext);
                                }
                            });

                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            grant.onPermissionRefuse();
                        }
                    });
                } else {
                    grant.onPermissionGranted();
                }
            }
        }
    }

    /**
     * 获取请求权限中需要授权的权限
     */
    private List<String> getPermission(Activity mContext) {
        // If the stored names are null or empty, or contain an empty name, nothing is checked and
        // an empty list comes back, which callers treat as all granted. Example: {CAMERA, ""} is
        // reported granted without any system request.
        mPermissionList.clear();//清空没有通过的权限
        if (!hasEmpty(requestPermissions)) {
            for (int i = 0; i < requestPermissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(mContext, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(requestPermissions[i]);
                }
            }
        }
        return mPermissionList;
    }

    /**
     * 获取权限中需要申请的权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private ArrayList<String> getNoGrantedPermission(Activity mContext) {

        // Returns null on API 23 and below, 6.0 included, rather than an empty list.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            return null;
        }
        ArrayList<String> refusePermission = new ArrayList<>();
        for (int i = 0; i < requestPermissions.length; i++) {
            if (ActivityCompat.checkSelfPermission(mContext, requestPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                refusePermission.add(requestPermissions[i]);
            }
        }
        return refusePermission;
    }

    /**
     * 打开权限设置页
     */
    private void openSettingActivity(Activity activity) {
        // Opens this app's details page in system settings. PERMISSION_CODE routes the return to
        // onActivityResult.
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSION_CODE);
    }

    @SuppressLint("NewApi")
    public static void showMessageOK(Activity context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener noLis) {

        // The dialog can't be cancelled, so it closes only through one of its two buttons and one
        // of the two listeners runs.
        AlertDialog.Builder build = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        build.setTitle("帮助");
        build.setMessage(message);
        build.setPositiveButton("设置", okListener);
        build.setNegativeButton("取消", noLis);
        build.create();
        build.setCancelable(false);
        build.show();

    }

    /**
     * 判断数组中是否存在空元素
     */
    private boolean hasEmpty(String... datas) {
        // Returns true for a null or zero-length array and for any null or empty element. It
        // returns false only when every element has text.
        if (datas != null && datas.length > 0) {
            for (String data : datas) {
                if (TextUtils.isEmpty(data)) {
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }


}
