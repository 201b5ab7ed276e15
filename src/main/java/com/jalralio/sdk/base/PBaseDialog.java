package com.jalralio.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.jalralio.sdk.utils.PTools;

/**
 * SDK 对话框，控件按资源名查找。由 PTools.getThisDialog 创建。
 */
public class PBaseDialog extends Dialog {

    public PBaseDialog(Context context) {
        super(context);
    }

    public PBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 按 id 名查找控件
     *
     * @param idName 资源 id 的名字
     * @return 控件，名字不存在或当前布局中没有时为 null
     */
    public View PFindViewById(String idName) {
        int id = PTools.getResId(getContext(), "id", idName);
        if (id == 0) {
            return null;
        }
        return findViewById(id);
    }
}
