/*
 * Shows an account and password on a card and saves a picture of that card to the device once
 * write-storage permission is granted. It has no presenter or view contract, so createPresenter
 * and createView return null. The save button asks PPermission for WRITE_EXTERNAL_STORAGE.
 * PPermission reports back through onPermissionGranted or onPermissionRefuse, and either outcome
 * closes the dialog.
 */
package com.jalralio.sdk.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.sdk.utils.PTools;

public class ScreenShotUI extends PBase implements PPermission.PermissionGrant{

    private TextView p_screenshot_account;
    private TextView p_screenshot_password;
    private ImageView p_screenshot_close;
    private Button p_screenshot_button; //保存图片到手机

    private String account;
    private String password;

    /**
     * The account and password texts are set here only if the views are already bound at this
     * point. isForce hides the close icon so the card cannot be dismissed without saving.
     */
    public ScreenShotUI(String account,String password,boolean isForce) {
        this.account = account;
        this.password = password;

        if (p_screenshot_account!=null && p_screenshot_password!=null) {
            p_screenshot_account.setText(account);
            p_screenshot_password.setText(password);
        }

        if (p_screenshot_close!=null && isForce) {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            p_screenshot_close.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected PBasePresenter createPresenter() {
        return null;
    }

    @Override
    protected PBaseView createView() {
        return null;
    }

    @Override
    protected void initView() {
        p_screenshot_close = (ImageView) thisDialog.PFindViewById("p_screenshot_close");
        p_screenshot_account = (TextView) thisDialog.PFindViewById("p_screenshot_account");
        p_screenshot_password = (TextView) thisDialog.PFindViewById("p_screenshot_password");

        p_screenshot_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        p_screenshot_button = (Button) thisDialog.PFindViewById("p_screenshot_button");
        p_screenshot_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PPermission.getInstance().requestPermission(PSDKHelper.getActivity(),ScreenShotUI.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    public void onPermissionGranted() {
        // Only the p_screenshot_rl layout is rendered to the bitmap, not the whole dialog. The
        // account string is passed to saveBitmap along with it.
        RelativeLayout ll = (RelativeLayout) thisDialog.PFindViewById("p_screenshot_rl");
        Bitmap bit = PTools.createViewBitMap(ll);
        PTools.saveBitmap(PSDKHelper.getActivity(),account,bit);
        dismiss();
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(PSDKHelper.getActivity(),"权限被拒绝,保存失败");
        // A refusal still closes the dialog, so the card is not shown again.
        dismiss();
    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected String getContentLayout() {
        return "p_screenshot_main";
    }

    @Override
    protected void goBack() {

    }
}
