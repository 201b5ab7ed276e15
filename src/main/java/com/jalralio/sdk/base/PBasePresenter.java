package com.jalralio.sdk.base;

/**
 * Presenter 基类：持有当前界面，界面关闭时 detachView 释放引用。
 */
public abstract class PBasePresenter<V extends PBaseView> {

    private V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    /**
     * @return 当前界面，detachView 之后为 null
     */
    public V getView() {
        return mView;
    }
}
