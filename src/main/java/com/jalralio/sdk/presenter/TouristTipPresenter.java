package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.view.TouristTipView;

/**
 * 游客提示：只有界面跳转，不需要网络请求。
 */
public class TouristTipPresenter extends PBasePresenter<TouristTipView> {
}
