/*
 * Plain bean of a login user: an int id and seven String columns (uid, account, password,
 * sessionid, sessiontime, istemp, lastLoginTime), each with a getter and a setter and no checks.
 * The seven strings start as null and id starts as 0 until they are set. istemp is held as a
 * String, not a boolean, so callers compare its text. UserInfo extends this class, and its
 * getUserEntity copies every value here except id.
 */
package com.jalralio.sdk.model;

/**
 * 登录用户（旧版本地表，也是重置密码等接口返回的用户数据）。
 * 作为 DbUtils 表类使用：id 为自增主键，其余非静态字段为列。
 */
public class UserEntity {

    private int id;
    private String uid;
    private String account;
    private String password;
    private String sessionid;
    private String sessiontime;
    private String istemp;
    private String lastLoginTime;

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

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

}
