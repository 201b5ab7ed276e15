/*
 * Extends UserInfo with an Infant value. getUserInfo copies ten inherited values into a fresh
 * UserInfo and leaves out id and infant, so the copy's id stays 0 and it carries no anti-addiction
 * data.
 */
package com.jalralio.sdk.model;

/**
 * 登录、注册、绑定接口返回的 data：账号的各项值，加上防沉迷数据。
 */
public class ServerData extends UserInfo {

    private Infant infant;

    /**
     * @return 以返回值构建的本地账号
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setUid(getUid());
        info.setAccount(getAccount());
        info.setPassword(getPassword());
        info.setSessionid(getSessionid());
        info.setSessiontime(getSessiontime());
        info.setIstemp(getIstemp());
        info.setIdcard(getIdcard());
        info.setRemind(isRemind());
        info.setIsmobile(isIsmobile());
        info.setLastLoginTime(getLastLoginTime());
        return info;
    }

    /**
     * @return 防沉迷数据，没有时为 null
     */
    public Infant getInfant() {
        return infant;
    }
}
