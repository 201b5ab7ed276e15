/*
 * Creates, updates and dismisses cancelable ProgressDialogs, catching exceptions so that a failed
 * show returns null and a failed dismiss is only logged. Callers keep the returned dialog and pass
 * it back to setText and dismiss.
 */
package com.wx.common.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

public class ProgressTools {
    /** 
     * 显示加载框 
     * @param context 
     * @param title 
     * @param message 
     * @return 
     */  
	public static ProgressDialog show(Context context,String title,String message) {
		try {
			ProgressDialog pDialog = new ProgressDialog(context);
			// The title bar is removed before show, since window features must be requested before
			// the dialog's content is created.
			pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pDialog.setMessage(message);
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
	        pDialog.setCancelable(true);  
	        pDialog.show();
			return pDialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;  
    }  
	
	public static ProgressDialog show(Context context,int title,int message				
			,DialogInterface.OnCancelListener onCancelListener) {
		try {
			// Here title and message are string resource IDs; the message is resolved through the
			// context.
			ProgressDialog pDialog = new ProgressDialog(context);
			//设置资源中的标题文字
			pDialog.setTitle(title);
			//设置资源中的内容文字
			pDialog.setMessage(context.getText(message));
			//设置能够点击取消
	        pDialog.setCancelable(true);  
	        pDialog.setOnCancelListener(onCancelListener);  
	        pDialog.show();
			return pDialog;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;  
		
    } 
  
    /** 
     * 改变进度框内容 
     * @param pd 进度框 
     * @param message 内容 
     * @param listener 取消监听 
     */  
    public static void setText(ProgressDialog pd,String title, String message, DialogInterface.OnCancelListener listener) {  
        // Null arguments leave the matching part of the dialog unchanged.
        if (pd != null) {  
        	if (listener != null) {  
        		pd.setOnCancelListener(listener);  
            }  
            if (title != null) {  
                pd.setTitle(title);  
            } 
            if (message != null) {  
                pd.setMessage(message);  
            }   
        }  
    }  
 
    /** 
     * 销毁进度框 
     * @param pd 进度框 
     */  
    public static void dismiss(ProgressDialog pd){  
        // Skips dialogs that are null, not showing or without a window.
        if (pd != null && pd.isShowing() && pd.getWindow() != null){  
            try {
				pd.dismiss();  
			} catch (Exception e) {
				e.printStackTrace();
			}
        }  
    }  
  
}
