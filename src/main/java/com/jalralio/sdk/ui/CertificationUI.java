/*
 * Runs a real-name verification dialog in which the user types a name and an ID code and must tick
 * an agreement box. The presenter then confirms the data for the stored uid. The presenter reports
 * back through onSuccess, which shows a toast, passes the uid to the listener and closes the
 * dialog, or through onFailure, which only shows a toast. The idCard argument decides whether the
 * back button is shown, and going back tells the listener the user cancelled.
 */
package com.jalralio.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.presenter.CertificationPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.CertificationView;

public class CertificationUI extends PBase<CertificationView, CertificationPresenter> implements CertificationView, View.OnClickListener {
    private EditText p_certification_name;
    private EditText p_certification_code;
    private Button p_certification_button;
    private String uid;
    /**
     * Only an idCard equal to "0" lets the dialog be closed. Any other value, including null,
     * hides the back button.
     */
    private static final String canClose = "0";
    private boolean isCanClose;

    private LinearLayout p_certification_agree;
    private CheckBox p_certification_cb;
    private TextView p_certification_protocol;

    private PAuthenticationCallListener authenticationCallListener;
    private TextView p_title_text;

    public CertificationUI(String uid, String idCard) {
        this.uid = uid;
        this.isCanClose = canClose.equals(idCard);
        if (!isCanClose) {
            hideBackButton();
        }
       // The title is changed only when its view has already been found. Otherwise the layout's
       // own text stays.
       if(p_title_text!=null){
           p_title_text.setText("返回游戏");
       }
    }

    @Override
    protected CertificationPresenter createPresenter() {
        return new CertificationPresenter();
    }

    @Override
    protected CertificationView createView() {
        return this;
    }

    @Override
    protected void initView() {
        p_title_text=(TextView)thisDialog.PFindViewById("p_title_text");
        p_certification_name = (EditText) thisDialog.PFindViewById("p_certification_name");
        p_certification_code = (EditText) thisDialog.PFindViewById("p_certification_code");
        p_certification_button = (Button) thisDialog.PFindViewById("p_certification_button");
        p_certification_agree = (LinearLayout) thisDialog.PFindViewById("p_certification_agree");
        p_certification_cb = (CheckBox) thisDialog.PFindViewById("p_certification_cb");
        p_certification_protocol = (TextView) thisDialog.PFindViewById("p_certification_protocol");
    }

    @Override
    protected void initEvent() {
        p_certification_button.setOnClickListener(this);

        p_certification_cb.setOnClickListener(this);
        p_certification_agree.setOnClickListener(this);
        p_certification_protocol.setOnClickListener(this);
    }

    @Override
    protected String getContentLayout() {
        return "p_certification_main";
    }

    @Override
    protected void goBack() {
        // The cancel callback needs both a listener and a non-empty uid, the same condition
        // onSuccess uses. The dialog is dismissed either way.
        if (authenticationCallListener != null && !TextUtils.isEmpty(uid)) {
            authenticationCallListener.onAuthenticationCancel();
        }
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == p_certification_button.getId()) {
            // Confirming is blocked until the agreement box is ticked. onFailure is reused here
            // only to show the toast.
            if (!p_certification_cb.isChecked()) {
                onFailure("请阅读并同意《注册服务协议》");
                return;
            }
            String name = p_certification_name.getText().toString().trim();
            String code = p_certification_code.getText().toString().trim();
            // Name and code are only trimmed, not checked, before going to the presenter. Nothing
            // is sent when uid is empty.
            if (mPresenter != null && !TextUtils.isEmpty(uid)) {
                mPresenter.confirm(uid, name, code);
            }
        } else if (id == p_certification_agree.getId()) {
            // Tapping anywhere on the agreement row flips the checkbox, just as tapping the box
            // does.
            if (p_certification_cb.isChecked()) {
                p_certification_cb.setChecked(false);
            } else {
                p_certification_cb.setChecked(true);
            }
        } else if (id == p_certification_protocol.getId()) {
            try {
                // The agreement page is the PAY base URL plus "/idcard.html". Any exception while
                // opening it is printed and the dialog stays as it is.
                PSDKHelper.getInstance().loadUrl(PSDKHelper.getPAYUrl() + "/idcard.html");
            } catch (Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
            }

        }

    }

    @Override
    public void onSuccess(String Msg) {
        PTools.showToast(PSDKHelper.getActivity(), Msg);
        if (authenticationCallListener != null && !TextUtils.isEmpty(uid)) {
            authenticationCallListener.onAuthenticationSucceed(uid);
        }
        dismiss();
    }

    @Override
    public void onFailure(String Msg) {
        PTools.showToast(PSDKHelper.getActivity(), Msg);
    }

    /**
     * A listener set here receives the success and cancel callbacks. Without one, both outcomes
     * only close the dialog.
     */
    public void setCallBack(PAuthenticationCallListener l) {
        this.authenticationCallListener = l;
    }
}
