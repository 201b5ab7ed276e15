/*
 * Shows the stored accounts as a drop-down list under an anchor view and hands the picked account
 * to a PPopCallBack. getInstance builds a single shared PopupWindow once, using the first context
 * it gets. Callers chain setData, setWidthPX and setCallBack, which are ignored while the popup is
 * showing, and then call showPopupWindow. Each row's delete icon removes the account through
 * PDBHelper and from the list, and a tap on a row passes its UserInfo to the callback and hides
 * the popup. onDestroy drops the shared instance, so the next getInstance builds a new one.
 */
package com.jalralio.sdk.custom;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalralio.sdk.callback.PPopCallBack;
import com.jalralio.sdk.common.PDBHelper;
import com.jalralio.sdk.model.UserInfo;
import com.jalralio.sdk.utils.PTools;

import java.util.List;

/**
 * 账号列表弹框 帮助类.
 */
public class AccountPoPuHelper extends PopupWindow {
    private static AccountPoPuHelper instance = null;
    private ListView listview = null;
    private Context mContext = null;
    private List<UserInfo> list;
    private PPopCallBack callBack = null;

    private AccountPoPuHelper(Context context) {
        super(context);
        initPop(context);
    }

    public AccountPoPuHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPop(context);
    }

    public AccountPoPuHelper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPop(context);
    }

    /**
     * The context passed on later calls is ignored until onDestroy clears the instance.
     */
    public static AccountPoPuHelper getInstance(Context context) {
        if (null == instance) {
            synchronized (AccountPoPuHelper.class) {
                if (null == instance) {
                    instance = new AccountPoPuHelper(context);
                }
            }
        }
        return instance;
    }

    private void initPop(Context mContext) {
        this.mContext = mContext;
        // A background drawable together with outside-touchable lets a touch outside dismiss the
        // popup; that dismissal goes straight to PopupWindow.dismiss, so list and callBack are
        // kept.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        View view = View.inflate(mContext, PTools.getResId(mContext, "layout", "p_account_list_pop"), null);
        listview = (ListView) view.findViewById(PTools.getResId(mContext, "id", "p_account_list"));
        listview.setVerticalScrollBarEnabled(false);
        this.setContentView(view);
    }

    public AccountPoPuHelper setData(List<UserInfo> list) {
        // Stores the caller's list object itself, so row deletions and the clear in
        // hidePopupWindow also change the caller's list.
        if (null != list && !isPopupShowing()) this.list = list;
        return this;
    }

    /**
     * 设置弹框宽度
     */
    public AccountPoPuHelper setWidthPX(int widthPX) {
        if (null != listview && !isPopupShowing()) {
            listview.setLayoutParams(new LinearLayout.LayoutParams(widthPX, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public AccountPoPuHelper setCallBack(PPopCallBack callBack) {
        if (!isPopupShowing()) this.callBack = callBack;
        return this;
    }

    /**
     * 显示弹框
     *
     */
    public void showPopupWindow(View anchor) {
        // Calling this while the popup is up hides it, so repeated taps on the anchor toggle it; a
        // missing anchor or list also just hides it.
        if (null == anchor || null == list || null == listview || isPopupShowing()){
            hidePopupWindow();
            return;
        }
        // A new adapter is made on each show, so it binds whatever list is current.
        listview.setAdapter(new MyListAdapter(mContext,list));
        showAsDropDown(anchor);
        update();
    }

    /**
     * 判断弹框显示状态 true 显示 ； false 消失;
     */
    public boolean isPopupShowing() {
        return isShowing();
    }

    public void hidePopupWindow() {
        if (isPopupShowing()) {
            dismiss();
            // The list is cleared and both references are dropped only when both are set, so
            // setData and setCallBack must be called again before the next show.
            if (null != list && null != callBack) {
                list.clear();
                list = null;
                callBack = null;
            }
        }
    }

    /**
     * 销毁时释放引用
     */
    public void onDestroy() {
        if (null != list) list.clear();
        list = null;
        listview = null;
        callBack = null;
        mContext = null;
        instance = null;
    }

    class ViewHolder {
        ImageView delete;
        TextView tv_msg;
    }

    private class MyListAdapter extends BaseAdapter {
        private List<UserInfo> list = null;
        private Context mContext = null;
        /**
         * These are shared fields that each getView call overwrites; only the view that getView
         * returns matters to the ListView.
         */
        ViewHolder holder;
        View view;

        public MyListAdapter(Context mContext, List<UserInfo> list) {
            this.list = list;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its ViewHolder in its tag, so the views do not have to be
            // looked up by name again.
            if (null != convertView) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, PTools.getResId(mContext, "layout", "p_account_list_item"), null);
                holder = new ViewHolder();
                holder.delete = (ImageView) view.findViewById(PTools.getResId(mContext, "id", "p_account_list_item_close"));
                holder.tv_msg = (TextView) view.findViewById(PTools.getResId(mContext, "id", "p_account_list_item_tv"));
                holder.delete.setTag(view);
                view.setTag(holder);
            }

            holder.tv_msg.setText(list.get(position).getAccount());
            // The listeners are set on every bind because they capture position; after a delete,
            // notifyDataSetChanged rebinds the rows with their new positions.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The account is deleted from storage by uid before its row leaves the
                        // list, and the popup is hidden once the list is empty.
                        PDBHelper.getInstance().delete(list.get(position).getUid());
                        list.remove(position);
                        notifyDataSetChanged();
                        update();
                        if (list.size() < 1) hidePopupWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception here, such as one from a callback that was never set, is
                    // printed and the popup stays open.
                    try {
                        callBack.onClick(list.get(position));
                        hidePopupWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }
    }
}
