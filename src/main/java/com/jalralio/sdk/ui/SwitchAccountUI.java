/*
 * Lets the user pick one of the accounts stored on the device and log in with its saved session
 * instead of a password. The constructor preselects the first stored user. The drop-down popup
 * replaces currentUser, and the login button sends that user's account, uid and session id to
 * SwitchAccountPresenter.sessionLogin. When the session is rejected, sessionFailure chooses which
 * screen to open. dismiss is overridden so the account popup also closes whenever this dialog
 * does.
 */
package com.jalralio.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.callback.PPopCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.AccountPoPuHelper;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.presenter.SwitchAccountPresenter;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.SwitchAccountView;

import java.util.List;

public class SwitchAccountUI extends PBase<SwitchAccountView,SwitchAccountPresenter> implements SwitchAccountView, View.OnClickListener {

    private ImageView p_switch_account_drop_down;
    private Button p_switch_account_button;
    private TextView p_switch_account_more;
    private EditText p_switch_account_username_et;

    private RelativeLayout p_pop;

    /**
     * The user who will be logged in. It changes only through the constructor or the popup
     * callback, so text typed into the field by hand is not used.
     */
    private UserInfo currentUser;


    @Override
    protected SwitchAccountPresenter createPresenter() {
        return new SwitchAccountPresenter();
    }

    @Override
    protected SwitchAccountView createView() {
        return this;
    }

    @Override
    protected void initView() {
        p_switch_account_drop_down = (ImageView) thisDialog.PFindViewById("p_switch_account_drop_down");
        p_switch_account_button = (Button) thisDialog.PFindViewById("p_switch_account_button");
        p_switch_account_more = (TextView) thisDialog.PFindViewById("p_switch_account_more");
        p_switch_account_username_et = (EditText) thisDialog.PFindViewById("p_switch_account_username_et");
        p_pop = (RelativeLayout) thisDialog.PFindViewById("p_pop");
    }

    @Override
    protected void initEvent() {
        p_switch_account_drop_down.setOnClickListener(this);
        p_switch_account_button.setOnClickListener(this);
        p_switch_account_more.setOnClickListener(this);

    }

    @Override
    protected String getContentLayout() {
        return "p_switch_account";
    }

    @Override
    protected void goBack() {
    }

    /**
     * The back button is hidden and goBack is empty, so leaving this screen goes through "more" or
     * a login result. A user is preselected only if the stored list is non-empty and the username
     * field is already bound.
     */
    public SwitchAccountUI() {
        hideBackButton();
        List<UserInfo> list = PDBHelper.getInstance().selectAll();
        if (list!=null && list.size()>0) {
            if(p_switch_account_username_et != null) {
                currentUser = list.get(0);
                p_switch_account_username_et.setText(list.get(0).getAccount());
            }
        }
    }

    @Override
    public void sessionFailure() {
        // A stored account that passes checkPhoneNumber goes to mobile registration and any other
        // goes to the login screen. With no user selected it also falls back to mobile
        // registration.
        if (currentUser != null) {
            if (PTools.checkPhoneNumber(currentUser.getAccount())) {
                PSDKHelper.getInstance().mobileRegisterUI();
            }else {
                PSDKHelper.getInstance().loginUI();
            }
        }else {
            PSDKHelper.getInstance().mobileRegisterUI();
        }

        // The next screen is opened before this one is dismissed.
        dismiss();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == p_switch_account_drop_down.getId()) {
            // The list is read from the database again on each open, so accounts saved since
            // construction appear. The popup width is set to p_pop's measured width, so it matches
            // the field it drops under.
            List<UserInfo> list = PDBHelper.getInstance().selectAll();
            AccountPoPuHelper
                    .getInstance(PSDKHelper.getActivity())
                    .setData(list)
                    .setWidthPX(p_pop.getWidth())
                    .setCallBack(new PPopCallBack() {
                        @Override
                        public void onClick(UserInfo user) {
                            currentUser = user;
                            p_switch_account_username_et.setText(user.getAccount());
                            // Moves the cursor to the end of the chosen account name.
                            p_switch_account_username_et.setSelection(p_switch_account_username_et.length());
                            p_switch_account_drop_down.setRotation(360);
                        }
                    })
                    .showPopupWindow(p_pop);
        }
        else if (id == p_switch_account_button.getId()) {
            // With no user selected the button does nothing.
            if (currentUser != null) {
                mPresenter.sessionLogin(currentUser.getAccount(),
                                        currentUser.getUid(),
                                        currentUser.getSessionid());
            }
        }
        else if (id == p_switch_account_more.getId()) {
            dismiss();
            PSDKHelper.getInstance().mobileRegisterUI();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // AccountPoPuHelper is fetched through getInstance, so this hides the popup the drop-down
        // showed.
        AccountPoPuHelper.getInstance(PSDKHelper.getActivity()).hidePopupWindow();
    }
}
