package com.wx.common.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.jalralio.sdk.utils.PTools;

/**
 * Resource look-ups by name for the com.wx screens; hands on to PTools.
 */
public class ResTools {

    public static int getId(Context context, String name) {
        return PTools.getResId(context, "id", name);
    }

    public static int getLayoutId(Context context, String name) {
        return PTools.getResId(context, "layout", name);
    }

    /**
     * A dialog showing the named layout, themed with the named style.
     */
    public static Dialog getDialog(Activity activity, String layoutName, String styleName) {
        return PTools.getThisDialog(activity, layoutName, styleName);
    }
}
