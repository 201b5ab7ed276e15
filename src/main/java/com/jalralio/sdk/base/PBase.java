/*
 * Base for the SDK's dialog screens in a presenter–view arrangement. The constructor builds a
 * PBaseDialog from the layout named by getContentLayout, on the activity held by PSDKHelper, and
 * wires the title bar and logo. It then creates the presenter and view through the subclass
 * factories, attaches them, and calls initView and initEvent. The view callbacks for
 * certification, login success and the tourist prompt each close this dialog and pass the user
 * data on to PSDKHelper or its login listener. dismiss detaches the presenter and drops the
 * dialog, so a dismissed instance cannot be shown again and a new screen needs a new instance.
 */
package com.jalralio.sdk.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalralio.sdk.callback.PAuthenticationCallListener;
import com.jalralio.sdk.callback.PLoginListener;
import com.jalralio.sdk.common.PConstant;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.ServerData;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.PTools;

public abstract class PBase<V extends PBaseView, P extends PBasePresenter<V>> implements PBaseView {

    protected static final String TAG = PConstant.TAG;

    /**
     * Created in the constructor and set to null by dismiss, so subclasses must not use it after
     * dismissing.
     */
    protected P mPresenter;
    private V mView;

    private LinearLayout p_title_ll;

    /**
     * Stays null when PSDKHelper has no activity at construction time; show then does nothing.
     */
    protected PBaseDialog thisDialog = null;

    @Override
    public void loadCertification(final UserInfo userInfo) {
        PSDKHelper.getInstance().certification(userInfo.getUid(), userInfo.getIdcard(), new PAuthenticationCallListener() {
            @Override
            public void onAuthenticationSucceed(String uid) {
                PLoginListener loginListener = PSDKHelper.getLoginListener();
                if (loginListener != null && userInfo != null) {
                    loginListener.onLoginSuccess(userInfo.getUserEntity());
                }
            }

            @Override
            public void onAuthenticationCancel() {
                PLoginListener loginListener = PSDKHelper.getLoginListener();
                if (loginListener != null && userInfo != null) {
                    loginListener.onLoginSuccess(userInfo.getUserEntity());
                }
            }
        });
        dismiss();
    }

    @Override
    public void loginSuccess(ServerData userEntity) {
        PLoginListener loginListener = PSDKHelper.getLoginListener();
        if (loginListener != null) {
            loginListener.onLoginSuccess(userEntity.getUserEntity());
        }
        dismiss();
        PSDKHelper.getInstance().welcomeUI(userEntity.getUserEntity(), false);
        PSDKHelper.getInstance().startTimer(userEntity.getInfant());
    }


    @Override
    public void loadTouristView(ServerData userEntity, String type) {
        dismiss();
        PSDKHelper.getInstance().touristTipUI(userEntity, type);
    }

    /**
     * The subclass's getContentLayout, createPresenter, createView, initView and initEvent run
     * from here, before any field initializers of the subclass. Their implementations must
     * therefore not depend on subclass instance fields.
     */
    public PBase() {
        if (thisDialog == null) {
            if (PSDKHelper.getActivity() != null) {
                thisDialog = PTools.getThisDialog(PSDKHelper.getActivity(), getContentLayout(), "p_dialog");
                p_title_ll = (LinearLayout) thisDialog.PFindViewById("p_title_ll");
                if (p_title_ll != null) {
                    p_title_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is closed first, then the subclass decides where going
                            // back leads.
                            dismiss();
                            goBack();
                        }
                    });
                }
                ImageView p_logo_l = (ImageView) thisDialog.PFindViewById("p_logo_l");
                if (p_logo_l != null) {
                    p_logo_l.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                PTools.showToast(PSDKHelper.getActivity(), PConstant.VERSION);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });
                }
            }
        }
        //绑定Presenter与View
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        if (mView == null) {
            mView = createView();
        }
        // Attaches only when both factories returned a value; a null from either leaves the
        // presenter without a view.
        if (mPresenter != null && mView != null) {
            mPresenter.attachView(mView);
        }
        initView();
        initEvent();
    }

    /***
     * 方法实现要点：必须把presenter清空，否则就会照成内存泄漏
     */
    private void onPresenterDestroy() {
        if (mPresenter != null) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the title bar's space in the layout.
     */
    protected void hideBackButton() {
        if (p_title_ll != null) {
            p_title_ll.setVisibility(View.INVISIBLE);
        }
    }

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract String getContentLayout();

    protected abstract void initView();

    protected abstract void initEvent();

    protected abstract void goBack();

    public void show() {
        if (thisDialog != null) {
            if (PSDKHelper.getActivity() != null) {
                thisDialog.show();
            }
        }
    }

    /**
     * Detaches the presenter before closing the dialog. If there is no activity, the dialog is
     * kept but the presenter is still gone. Any exception thrown here is swallowed.
     */
    public void dismiss() {
        try {
            onPresenterDestroy();
            if (thisDialog != null) {
                if (PSDKHelper.getActivity() != null) {
                    thisDialog.dismiss();
                    thisDialog = null;
                }
            }
        } catch (Exception e) {

        }
    }


}
