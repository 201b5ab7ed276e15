package com.jalralio.sdk.presenter;

import com.jalralio.sdk.base.PBasePresenter;
import com.jalralio.sdk.view.BuoyCenterView;

/**
 * 悬浮球中心：图标数据由调用方传入，不需要网络请求。
 */
public class BuoyCenterPresenter extends PBasePresenter<BuoyCenterView> {
}
