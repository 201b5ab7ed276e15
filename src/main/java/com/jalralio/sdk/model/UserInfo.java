package com.jalralio.sdk.model;

/**
 * 本地保存的账号（DbUtils 表类，按 uid 查询）。
 * id 为自增主键，其余非静态字段为列。
 */
public class UserInfo {

    private int id;
    private String uid;
    private String account;
    private String password;
    private String sessionid;
    private String sessiontime;
    private String istemp;
    private String idcard;
    private String lastLoginTime;
    private boolean remind;
    private boolean ismobile;

    public UserInfo() {
    }

    /**
     * @return 以本账号的值构建的 UserEntity（回调给游戏的登录结果）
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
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

    @Override
    public String toString() {
        return "UserInfo{uid=" + uid + ", account=" + account + ", istemp=" + istemp + ", ismobile=" + ismobile + "}";
    }
}
