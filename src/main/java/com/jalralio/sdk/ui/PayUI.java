/*
 * Shows a payment dialog with the product name, a "¥ "-prefixed price and a list of payment
 * methods, and turns a tapped method into a payment link via PayPresenter. A tap parses that row's
 * pay_type and passes it, with the model's order_id, to createPayUrl. The presenter then calls
 * back either payFailure or toPay. toPay closes the dialog and opens PayViewActivity with the
 * link. Both payFailure and a back press report "支付失败" with the merchant order to the global pay
 * listener, if one is registered.
 */
package com.jalralio.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalralio.sdk.activity.PayViewActivity;
import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.base.PBaseAdapter;
import com.jalralio.sdk.callback.PPayListener;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.model.PayInfo;
import com.jalralio.sdk.model.PayResult;
import com.jalralio.sdk.model.PayTypeModel;
import com.jalralio.sdk.presenter.PayPresenter;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.utils.PTools;
import com.jalralio.sdk.view.PayView;

import java.util.List;

public class PayUI extends PBase<PayView,PayPresenter> implements PayView, AdapterView.OnItemClickListener {
    private TextView p_pay_name;
    private TextView p_pay_price;
    private ListView p_pay_list;

    private PayInfo payInfo = null;
    private PayTypeModel payTypeModel;

    /**
     * The name and price views are filled only when payInfo is non-null. The list gets an adapter
     * only when pay_detail is non-null, so a null list leaves it empty.
     */
    public PayUI(PayInfo payInfo, PayTypeModel payTypeModel) {
        this.payInfo = payInfo;
        this.payTypeModel = payTypeModel;

        if (payInfo != null) {
            p_pay_name.setText(payInfo.getProductName());
            p_pay_price.setText("¥ " + payInfo.getMoney());
        }
        if (payTypeModel.pay_detail != null) {
            p_pay_list.setAdapter(new PayUI.PayTypeAdapter(PSDKHelper.getActivity(), payTypeModel.pay_detail));
        }
    }

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    protected PayView createView() {
        return this;
    }

    @Override
    protected void initView() {
        p_pay_name = (TextView) thisDialog.PFindViewById("p_pay_name");
        p_pay_price = (TextView) thisDialog.PFindViewById("p_pay_price");
        p_pay_list = (ListView) thisDialog.PFindViewById("p_pay_list");
    }

    @Override
    protected void initEvent() {
        p_pay_list.setOnItemClickListener(this);
    }

    @Override
    protected String getContentLayout() {
        return "p_pay_main";
    }

    @Override
    protected void goBack() {
        // Backing out counts as a failed payment, so the caller always hears back about the order.
        PPayListener listener = PSDKHelper.getPayListener();
        if (listener!=null) {
            listener.onPayFailure("支付失败", payInfo.getOrder());
        }
    }

    @Override
    public void payFailure() {
        LogUtils.d("Point", "payFailure_Failure to create url");

        PPayListener listener = PSDKHelper.getPayListener();
        if (listener!=null) {
            listener.onPayFailure("支付失败", payInfo.getOrder());
        }
    }

    @Override
    public void toPay(PayResult result) {
        // The dialog is closed before the activity starts, so it does not stay behind the payment
        // screen.
        dismiss();
        LogUtils.d("Point", "toPay_Start payment");
        Intent intent = new Intent(PSDKHelper.getActivity(), PayViewActivity.class);
        Bundle mBundle = new Bundle();
        // The activity receives three extras: cp_order_id is the caller's own order from PayInfo,
        // while order_id and pay_url come from the server result.
        mBundle.putString("cp_order_id", payInfo.getOrder());
        mBundle.putString("pay_url", result.getPay_url());
        mBundle.putString("order_id", result.getOrder_id());
        intent.putExtras(mBundle);
        PSDKHelper.getActivity().startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes pay_detail directly, the same list the adapter draws.
        // Integer.parseInt throws NumberFormatException if pay_type is not numeric.
        int type = Integer.parseInt(payTypeModel.pay_detail.get(position).pay_type);
        if (payTypeModel != null) {
            LogUtils.d("Point", "onItemClick_Start create url");
            mPresenter.createPayUrl(payTypeModel.order_id, "" + type);
        }
    }

    /**
     * Draws one row per PayDetail, choosing icon and label from the parity of its numeric
     * pay_type.
     */
    private class PayTypeAdapter extends PBaseAdapter<PayTypeModel.PayDetail> {

        public PayTypeAdapter(Context mContext, List<PayTypeModel.PayDetail> list) {
            super(mContext, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag
            // only when convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(mContext, PTools.getResId(mContext, "layout", "p_pay_list"), null);
                holder.payTypeIcon = (ImageView) convertView.findViewById(PTools.getResId(mContext, "id", "p_pay_list_icon")); //icon
                holder.payTypeDesc = (TextView) convertView.findViewById(PTools.getResId(mContext, "id", "p_pay_list_desc")); //desc
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int type = Integer.parseInt(list.get(position).pay_type);
            // Type 1 sets nothing, so a recycled row keeps whatever icon and text it last showed.
            // An even type such as 4 gets the ali icon and odd types such as 3 get the wx icon. A
            // negative odd type such as -3 gives -3 % 2 == -1 in Java, so neither branch runs.
            switch (type) {
                case 1:
                    break;
                default:
                    if (type % 2 == 0) {
                        holder.payTypeIcon.setBackgroundResource(PTools.getResId(mContext, "drawable", "p_pay_list_ali"));
                        // A non-empty desc from the server overrides the built-in label.
                        holder.payTypeDesc.setText(TextUtils.isEmpty(list.get(position).desc) ? "支付宝支付" : list.get(position).desc);
                    }

                    else if (type % 2 == 1) {
                        holder.payTypeIcon.setBackgroundResource(PTools.getResId(mContext, "drawable", "p_pay_list_wx"));
                        holder.payTypeDesc.setText(TextUtils.isEmpty(list.get(position).desc) ? "微信支付" : list.get(position).desc);
                    }
                    break;
            }
            return convertView;
        }

        class ViewHolder {
            public ImageView payTypeIcon;
            public TextView payTypeDesc;
        }
    }
}
