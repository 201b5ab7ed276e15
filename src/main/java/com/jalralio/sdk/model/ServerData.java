package com.jalralio.sdk.model;

/**
 * 登录、注册、绑定接口返回的 data。
 */
public class ServerData {

    private String uid;
    private String account;
    private String password;
    private String sessionid;
    private String sessiontime;
    private String istemp;
    private String idcard;
    private boolean remind;
    private boolean ismobile;
    private String lastLoginTime;
    private Infant infant;

    /**
     * @return 以返回值构建的本地账号
     */
    public UserInfo getUserInfo() {
        UserInfo info = new UserInfo();
        info.setUid(uid);
        info.setAccount(account);
        info.setPassword(password);
        info.setSessionid(sessionid);
        info.setSessiontime(sessiontime);
        info.setIstemp(istemp);
        info.setIdcard(idcard);
        info.setRemind(remind);
        info.setIsmobile(ismobile);
        info.setLastLoginTime(lastLoginTime);
        return info;
    }

    /**
     * @return 以返回值构建的登录结果
     */
    public UserEntity getUserEntity() {
        UserEntity entity = new UserEntity();
        entity.setUid(uid);
        entity.setAccount(account);
        entity.setPassword(password);
        entity.setSessionid(sessionid);
        entity.setSessiontime(sessiontime);
        entity.setIstemp(istemp);
        entity.setLastLoginTime(lastLoginTime);
        return entity;
    }

    /**
     * @return 防沉迷数据，没有时为 null
     */
    public Infant getInfant() {
        return infant;
    }

    public void setInfant(Infant infant) {
        this.infant = infant;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public String getSessiontime() {
        return sessiontime;
    }

    public void setSessiontime(String sessiontime) {
        this.sessiontime = sessiontime;
    }

    public String getIstemp() {
        return istemp;
    }

    public void setIstemp(String istemp) {
        this.istemp = istemp;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public boolean isIsmobile() {
        return ismobile;
    }

    public void setIsmobile(boolean ismobile) {
        this.ismobile = ismobile;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
