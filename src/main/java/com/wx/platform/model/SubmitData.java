/*
 * Plain mutable holder for one role report from the game: an event type plus the strings that
 * identify the account, zone and role. No setter checks its value, so unset strings stay null and
 * typeId stays 0.
 */
package com.wx.platform.model;

/**
 * Role data the game reports. typeId: 0 enter server, 1 create role, 2 level up.
 */
public class SubmitData {
    /**
     * Defaults to 0, so an object never given setTypeId is taken as type 0, the enter-server type.
     */
    private int typeId;
    private String sdkUid;
    private String sdkName;
    private String zoneId;
    private String roleId;
    private String roleName;
    /**
     * Stored as a String, not a number; any conversion is left to whoever reads it.
     */
    private String roleLevel;
    /**
     * Kept exactly as given; no unit or format is enforced here.
     */
    private String onLineTime;

    public SubmitData() {
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getSdkUid() {
        return sdkUid;
    }

    public void setSdkUid(String sdkUid) {
        this.sdkUid = sdkUid;
    }

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getOnLineTime() {
        return onLineTime;
    }

    public void setOnLineTime(String onLineTime) {
        this.onLineTime = onLineTime;
    }
}
