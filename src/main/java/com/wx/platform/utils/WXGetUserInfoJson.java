/*
 * Builds a WXUser after login from the ids a caller supplies plus values in the shared WXSetting
 * from WXControlCenter. getWxUser picks the channel id and the channel name, each with a fixed
 * fallback. getData then serialises the site, the chosen channel, and every entry of the caller's
 * map into the JSON string stored as the user's data. Nothing is built unless the setting reports
 * success.
 */
package com.wx.platform.utils;

import android.text.TextUtils;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;
import com.wx.platform.model.WXUser;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WXGetUserInfoJson {
    private static void publicParameters(JSONObject object){
        try {
            WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            if (wxSetting.isSuccessful()) {
                String site = wxSetting.getString("play800_site");
                object.put("site",site);
                if (wxSetting.containsKey("channel")){
                    String channel = wxSetting.getString("channel");
                    object.put("channel",channel);
                }else {
                    object.put("channel","116");
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

    }
    public static WXUser getWxUser(String uid, String name, String session,String channelid,String channelName,Map<String, String> map){

        WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();

        // Returns null when the setting is unsuccessful. It also returns null when getData yields
        // an empty string after an exception.
        if (wxSetting.isSuccessful()){

            //优先使用初期化配置文件，否则使用116
            String channel_call_back;
            if(wxSetting.containsKey("channel")){
                channel_call_back = wxSetting.getString("channel");
            }else{
                channel_call_back = "116";
            }

            //优先使用传入的渠道名，否则使用Play800
            String channelname_call_back;
            if (TextUtils.isEmpty(channelName)){
                channelname_call_back = "Play800";
            }else{
                channelname_call_back = channelName;
            }
            // A non-empty channelid goes only into the JSON data; the user's channel id always
            // comes from channel_call_back. For example, channelid "9" with setting channel "116"
            // gives data channel "9" and user channel id "116".
            String data = getData(map,TextUtils.isEmpty(channelid)?channel_call_back:channelid);
            if (!TextUtils.isEmpty(data)){
                WXUser user = new WXUser();
                user.setUid(uid);
                user.setName(name);
                user.setSessionId(session);
                user.setChannelId(channel_call_back);
                user.setChannelName(channelname_call_back);
                user.setData(data);
                return user;
            }
        }
        return null;

    }

    private static String getData(Map<String, String> map,String channelid){
        JSONObject data;
        String dataString="";
        try {
            data = new JSONObject();
            WXSetting wxSetting = WXControlCenter.getInstance().getWxSetting();
            // When the setting is unsuccessful, the JSON holds only the caller's map entries, with
            // no site or channel.
            if (wxSetting.isSuccessful()){
                String site = wxSetting.getString("play800_site");
                data.put("site",site);
                data.put("channel",channelid);
            }
            // Caller entries are written after site and channel, so a map key named site or
            // channel replaces them. A null map throws here, is caught, and leaves the result
            // empty.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                data.put(entry.getKey(),entry.getValue());
            }
            dataString = data.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return dataString;
    }

}
