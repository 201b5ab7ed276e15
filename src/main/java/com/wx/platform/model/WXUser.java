/*
 * Plain holder for the logged-in user's id, name, session, channel and a data string. No setter
 * checks its value, so any field left unset stays null.
 */
package com.wx.platform.model;

/**
 * Logged-in user handed to the game. data is a JSON string for the game server's login check.
 */
public class WXUser {
    private String uid;
    private String name;
    private String sessionId;
    private String channelId;
    private String channelName;
    /**
     * Kept as a raw string; nothing here parses or validates the JSON it carries.
     */
    private String data;

    public WXUser() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
