/*
 * Runs Android runtime permission requests through one shared instance and reports the outcome to
 * a PermissionGrant callback. requestPermission stores the callback and the permission names. It
 * then either reports success at once (before API 23, or when nothing is missing) or asks the
 * system for the missing permissions under request code 11. The hosting activity must forward both
 * onRequestPermissionsResult and onActivityResult here, and each of them checks every stored
 * permission again instead of reading the system's result arrays. If any permission is still
 * missing after the system prompt, a dialog offers the app settings page, and returning from it
 * triggers a final check.
 */
package com.wx.platform.utils;

import android.Manifest;
import android.annotation.SuppressLint;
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

/**
 * 动态申请权限
 *  权限处理
 */
public class WXPermission {

   /**
    * Request code used both for the system permission prompt and for the settings screen, so the
    * result handlers can recognise either return.
    */
   public static final int PERMISSION_CODE = 11;
   public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
   public static final String PERMISSION_CALL_PHONE = Manifest.permission.CALL_PHONE;
   public static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
   public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
   public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Lazily created single instance; the callback and permission array below belong to whichever
     * request ran last, so a new request replaces the previous callback.
     */
    private static WXPermission instance = null;
    private PermissionGrant grant = null;


    // 当前请求的授权
     private String[] requestPermissions;
    // 返回没有授权的权限
    List<String> mPermissionList = new ArrayList<>();
    private WXPermission(){}

    public static WXPermission getInstance() {
        if (instance == null) {
            synchronized (WXPermission.class) {
                if (instance == null) {
                    instance = new WXPermission();
                }
            }
        }
        return instance;
    }

    /**
     * Throws when the activity or callback is null. The varargs array is stored by reference and
     * read again by both result handlers.
     */
    public void requestPermission(Activity mActivity, PermissionGrant grant, String... mPermissions) {
        if (mActivity == null || grant == null) { throw new RuntimeException("Permission init error!!"); }

        this.grant = grant;
        requestPermissions = mPermissions;

        // Below Android 6.0 permissions are granted at install, so success is reported without any
        // check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.grant.onPermissionGranted();
            return;
        }


        // getPermission refills mPermissionList, which is the same list converted below; with
        // CAMERA granted and CALL_PHONE not, only CALL_PHONE is requested.
        if(getPermission(mActivity).size()>0){
            String[] strPermission = new String[mPermissionList.size()];
            mPermissionList.toArray(strPermission);

            // The answer arrives in the activity's onRequestPermissionsResult, which must call
            // this class's method of the same name.
            ActivityCompat.requestPermissions(mActivity,strPermission,PERMISSION_CODE);

        }else{
            // 全部同意的，不用API23
            grant.onPermissionGranted();
        }

    }

    // 在 activity.onActivityResult() 直接调用，通知授权监听
    public void onActivityResult(Activity mActivity,int requestCode, int resultCode, Intent data) {
        // Reached on return from the settings screen opened by openSettingActivity, which uses the
        // same request code; it needs the activity to forward its result here.
        if ((grant != null) && (PERMISSION_CODE == requestCode)) {
                // 判断是否有某个权限返回NO的，有表示没有全部同意
            if(getPermission(mActivity).size()>0){
                grant.onPermissionRefuse();
            }else{
                grant.onPermissionGranted();
            }
        }
    }

    // API23的回调
    public void onRequestPermissionsResult(final Activity mActivity,int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults is not read; the decision comes from a fresh check of all stored
        // permissions, so permissions granted earlier count too.
        if ((PERMISSION_CODE == requestCode) && (grant != null)&&(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if(getPermission(mActivity).size()>0){
                // The positive button opens this app's settings page and the negative one reports
                // refusal; the dialog cannot be cancelled, so the user has to pick one of them.
                showMessageOK(mActivity,
                        TIP,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openSettingActivity(mActivity);

                                    }
                                });
                            }
                        }, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                grant.onPermissionRefuse();
                            }
                        });

            }else{
                grant.onPermissionGranted();
            }
        }
    }

    /**返回没有授权的权限
     *
     * @return
     */
    private List<String> getPermission(Activity mContext){
        // One list is shared across calls, so a list returned earlier is overwritten by the next
        // check.
        mPermissionList.clear();



        // A null or empty array, or any null or empty name, skips every check and yields an empty
        // list, which callers read as all granted; for example {CAMERA, ""} reports success
        // without asking for CAMERA.
        if(hasEmpty(requestPermissions)){

        }else{
            for(int i=0;i<requestPermissions.length;i++){
                if (ActivityCompat.checkSelfPermission(mContext,requestPermissions[i]) !=
                        PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(requestPermissions[i]);
                }
            }
        }
        return mPermissionList;
    }

    /**返回没有授权的权限
     *
     * @return
     */
    private ArrayList<String> getNoGrantedPermission(Activity mContext){
        // 判断是否有某个权限返回NO的，有表示没有全部同意
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            // Returns null on API 23 and below; above that, builds a new list of the stored
            // permissions not yet granted.
            return null;
        }
        ArrayList<String> refusePermission = new ArrayList<>();
        for(int i=0;i<requestPermissions.length;i++){
            if (ActivityCompat.checkSelfPermission(mContext,requestPermissions[i]) !=
                    PackageManager.PERMISSION_GRANTED) {
                refusePermission.add(requestPermissions[i]);
            }
        }
        return refusePermission;
    }
    /**
     * onPermissionGranted fires when every stored permission is held; onPermissionRefuse fires
     * when the user declines in the dialog or a permission is still missing after returning from
     * settings.
     */
    public interface PermissionGrant {
        void onPermissionGranted();
        void onPermissionRefuse();
    }

    /**
     * Lint's API-level check is suppressed for the themed Builder constructor.
     * setCancelable(false) stops back presses and outside touches from closing the dialog without
     * a button choice.
     */
    @SuppressLint("NewApi")
    public static void showMessageOK(Activity context, String message, DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener noListener) {
        AlertDialog.Builder build = new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        build.setTitle(TITLE);
        build.setMessage(message);
        build.setPositiveButton(SET, okListener);
        build.setNegativeButton(CANCEL,noListener);
        build.create();
        build.setCancelable(false);
        build.show();
    }


    /**
     * 跳转到应用设置界面
     */
    private void openSettingActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A URI of the form package:<name> opens the details screen for this app; its result
        // returns under PERMISSION_CODE to onActivityResult.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, PERMISSION_CODE);

    }

    /**
     * Message body of the dialog shown when permissions are still missing after the system prompt.
     */
    private static final String TIP = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";
    // 拒绝时, 提示帮助Dialog的Title
    private static final String TITLE = "帮助";
    // 拒绝时, 提示帮助Dialog的 设置按钮
    private static final String SET = "设置";
    // 拒绝时, 提示帮助Dialog的 取消按钮
    private static final String CANCEL = "取消";


    /**
     * True for a null or zero-length array or when any element is null or empty; false only when
     * every name has text.
     */
    private boolean hasEmpty(String... strings) {
        if(strings!=null&&strings.length>0){
            for(String str:strings){
                if(TextUtils.isEmpty(str)){
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
