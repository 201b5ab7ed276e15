/*
 * Adds idcard and two flags, remind and ismobile, on top of UserEntity; both flags start false.
 * getUserEntity builds a new UserEntity from the seven inherited strings, so the copy has id 0 and
 * none of this class's own three fields. ServerData extends this class.
 */
package com.jalralio.sdk.model;

/**
 * 本地保存的账号（DbUtils 表类，按 uid 查询）：UserEntity 的各列，加上实名、游客提醒与手机账号标记。
 */
public class UserInfo extends UserEntity {

    private String idcard;
    private boolean remind;
    private boolean ismobile;

    /**
     * @return 以本账号的值构建的 UserEntity（回调给游戏的登录结果）
     */
    public UserEntity getUserEntity() {
        UserEntity entity = new UserEntity();
        entity.setUid(getUid());
        entity.setAccount(getAccount());
        entity.setPassword(getPassword());
        entity.setSessionid(getSessionid());
        entity.setSessiontime(getSessiontime());
        entity.setIstemp(getIstemp());
        entity.setLastLoginTime(getLastLoginTime());
        return entity;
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
}
