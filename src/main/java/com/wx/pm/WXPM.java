/*
 * Shows a dialog listing payment methods with the item name and price, and routes the user's
 * choice. Any method type except 6 asks the server, via WXRequest, to create a payment for the
 * order, then opens WXPmView with the returned order id. Type 6 hands control back through the
 * listener's onChannel. Tapping the title bar reports a cancellation failure, and the whole dialog
 * is built and shown in the constructor.
 */
package com.wx.pm;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.common.tools.ResTools;
import com.wx.platform.common.WXRequest;
import com.wx.platform.model.PMDetail;

import java.util.List;

/********************************************
 *
 * 微信支付宝银联结算
 *
 *******************************************/
public class WXPM extends WXUI implements View.OnClickListener,AdapterView.OnItemClickListener{

	private LinearLayout wx_pm_title_ll;
	private List<PMDetail> list;
	private WXListener listener;
	private String order;
	/**
	 * Left empty because WXUI calls init from its constructor, before this class has assigned
	 * list, order or listener.
	 */
	@Override
	public void init() {

	}

	@Override
	public String createView() {
		return "wx_pm_main";
	}

	/**
	 * Views are looked up here rather than in init, after the fields are set; wxDialog was built
	 * from the layout named by createView.
	 */
	public WXPM(Activity mActivity, List<PMDetail> list, final String order, String pmName, String price, WXListener listener){
		super(mActivity);
		this.listener = listener;
		this.list = list;
		this.order = order;
		wx_pm_title_ll = (LinearLayout) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_title_ll"));
		TextView wx_pm_name = (TextView) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_name"));
		wx_pm_name.setText(pmName);
		ImageView wx_pm_title_back = (ImageView) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_title_back"));
		TextView wx_pm_price = (TextView) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_price"));
		// The price is an integer string in hundredths shown as a decimal, so "1999" becomes
		// 19.99; a non-numeric string makes parseInt throw NumberFormatException.
		wx_pm_price.setText(""+Integer.parseInt(price)/100.00);
		ListView wx_pm_list = (ListView) wxDialog.findViewById(ResTools.getId(mActivity,"wx_pm_list"));
		wx_pm_title_ll.setOnClickListener(this);
		wx_pm_list.setOnItemClickListener(this);
		wx_pm_list.setAdapter(new PMTypeAdapter(list,mActivity.getApplicationContext()));
		show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(list!=null&&list.size()>0&&order!=null&&mActivity!=null){
			// paytype must be a decimal integer string; the same value, as text, is sent to the
			// server and then passed to WXPmView.
			final int type = Integer.parseInt(list.get(position).getPaytype());
			if(6!=type){
				WXRequest.onPMOrderRequest(mActivity, order, "" + type, new WXCreateListener() {
					@Override
					public void onSuccess(String order_id) {
						new WXPmView(WXPM.this.mActivity).show(order_id,""+type);
						WXPM.this.dismiss();
					}

					@Override
					public void onFailure(String msg) {
						WXPM.this.listener.onFailure(msg);
					}
				});
			}else{
				listener.onChannel();
				dismiss();
			}

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The whole title bar, not only the back icon, acts as the cancel control.
		if(id==wx_pm_title_ll.getId()){
			listener.onFailure("用户取消");
			dismiss();
		}
	}

	private class PMTypeAdapter extends BaseAdapter{
		private List<PMDetail> list;
		private Context mContext;

		public PMTypeAdapter(List<PMDetail> list, Context mContext){
			this.list = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Text is set only when a new row is inflated, with "..." for an empty description; a
			// recycled convertView is returned as it is.
			if(convertView==null){
				holder = new ViewHolder();
				int type = Integer.parseInt(list.get(position).getPaytype());
				convertView = View.inflate(mContext,ResTools.getLayoutId(mContext,"wx_pm_list"),null);
				holder.payTypeDesc = (TextView) convertView.findViewById(ResTools.getId(mContext,"wx_pm_list_desc"));
				holder.payTypeDesc.setText(TextUtils.isEmpty(list.get(position).getDesc())?"...":list.get(position).getDesc());
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();

			}

			return convertView;
		}
		class ViewHolder{
			public ImageView payTypeIcon;
			public TextView payTypeDesc;
		}
	}

}
