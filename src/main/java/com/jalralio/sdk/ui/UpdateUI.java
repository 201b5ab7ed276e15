/*
 * Shows an update prompt. Confirming downloads the package from the given URL once write-storage
 * permission is granted. Cancelling reports init as successful and closes the prompt. All wiring
 * happens in the constructor and only when thisDialog already exists, so initView and initEvent
 * are empty. There is no presenter or view contract, so createPresenter and createView return
 * null.
 */
package com.jalralio.sdk.ui;

import android.Manifest;
import android.view.View;
import android.widget.Button;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.base.PBaseView;
import com.jalralio.sdk.callback.PInitListener;
import com.jalralio.sdk.common.PDownload;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.utils.PAlertManager;
import com.jalralio.sdk.utils.PPermission;
import com.jalralio.sdk.utils.PTools;

public class UpdateUI extends PBase implements PPermission.PermissionGrant{
    private String url;

    public UpdateUI(final String url, boolean isForce) {
        this.url = url;
        if (thisDialog != null) {
            Button wx_update_cancel = (Button) thisDialog.PFindViewById("wx_update_cancel");
            // A forced update removes the cancel button with GONE, so the only way forward is to
            // download.
            if (isForce) {
                wx_update_cancel.setVisibility(View.GONE);
            }
            Button wx_update_confirm = (Button) thisDialog.PFindViewById("wx_update_confirm");

            wx_update_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PInitListener listener = PSDKHelper.getInitListener();
                    if(listener!=null){
                        // Skipping the update still completes SDK init, so the game is not left
                        // waiting.
                        listener.onInitSuccess("初始化成功");
                    }
                    dismiss();
                }
            });

            wx_update_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The permission request is skipped when there is no activity.
                    if (PSDKHelper.getActivity() != null) {
                        PPermission.getInstance().requestPermission(PSDKHelper.getActivity(),UpdateUI.this,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            });
        }
    }

    @Override
    public void onPermissionGranted() {
        //alert
        final PAlertManager manager = new PAlertManager();
        // The loading view is closed on both download success and failure. The update dialog
        // itself stays open in both cases, so the user can confirm again.
        manager.showLoadingView(PSDKHelper.getActivity(),"下载中");
        PDownload download = new PDownload();
        download.download(PSDKHelper.getActivity(), url, new PDownload.DownloadListener() {
            @Override
            public void onSuccess() {
                manager.dissmissLoadingView();
            }

            @Override
            public void onFailure() {
                manager.dissmissLoadingView();
            }
        });
    }

    @Override
    public void onPermissionRefuse() {
        // On refusal only a toast is shown, and the prompt stays open so the user can retry.
        PTools.showToast(PSDKHelper.getActivity(),"权限被拒绝,更新失败");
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

    }

    @Override
    protected void initEvent() {

    }

    @Override
    protected String getContentLayout() {
        return "p_update_main";
    }

    @Override
    protected void goBack() {
    }
}
