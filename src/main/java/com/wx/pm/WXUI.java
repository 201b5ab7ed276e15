/*
 * Base for the payment dialogs. The constructor builds the Dialog from createView's layout name
 * and then calls init, before subclass fields are assigned. dismiss clears wxDialog, after which
 * show does nothing.
 */
package com.wx.pm;

import android.app.Activity;
import android.app.Dialog;

import com.wx.common.tools.ResTools;

/********************************************
 *  
 * 窗口  
 *  
 *******************************************/
public abstract class WXUI {
    public Activity mActivity;
    public Dialog wxDialog;

	public WXUI(Activity mActivity) {
		this.mActivity = mActivity;
		wxDialog = ResTools.getDialog(mActivity, createView(), "");
		init();
	}

    public void dismiss(){
        try {
			if(wxDialog!=null){
				wxDialog.dismiss();
				wxDialog = null;
			}
        } catch (Exception e) {
        }
    }
	public void show(){
		if(wxDialog!=null){
			wxDialog.show();
		}
	}
	public abstract String createView();
	public abstract void init();

}
