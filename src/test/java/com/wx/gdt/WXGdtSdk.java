package com.wx.gdt;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** Test-only optional plugin class, found by WXGdtPlugin by name: records the calls it gets. */
public class WXGdtSdk {
    public static final List<String> CALLS = new ArrayList<String>();

    public void initApplication(Context context, String userActionSetId, String appSecretKey) {
        CALLS.add("initApplication " + userActionSetId + " " + appSecretKey);
    }

    public void onResume() {
        CALLS.add("onResume");
    }
}
