/*
 * Shows a dialog holding a grid of icons, one for each entry in the icon list passed to the
 * constructor. Each icon's picture is loaded from its pic URL through xUtils BitmapUtils. If a
 * load fails, a drawable named play800_buoycenter_default is used instead. Tapping an icon either
 * opens its link in the SDK web view, with the current user's session id and uid signed into the
 * query, or closes the dialog and destroys the floating buoy. show removes the buoy and dismiss
 * adds it back, so the buoy is hidden only while this dialog is open.
 */
package com.jalralio.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.jalralio.sdk.base.PBase;
import com.jalralio.sdk.base.PBaseAdapter;
import com.jalralio.sdk.common.PSDKHelper;
import com.jalralio.sdk.custom.Buoy;
import com.jalralio.sdk.model.DialogNoticeData;
import com.jalralio.sdk.net.PRequest;
import com.jalralio.sdk.presenter.BuoyCenterPresenter;
import com.jalralio.sdk.utils.DeviceUtils;
import com.jalralio.sdk.utils.LogUtils;
import com.jalralio.sdk.view.BuoyCenterView;

import java.util.List;

public class BuoyCenterUI extends PBase<BuoyCenterView, BuoyCenterPresenter> implements BuoyCenterView,
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView p_buoy_center_close;
    private GridView play800_buoy_center_gridview;
    private List<DialogNoticeData.DialogData.Iconinfo> iconinfo;
    private boolean HIDE_BUOY = false;

    /**
     * The grid view is used here, so it must already be assigned by initView before this body
     * runs. With a null list, no adapter is attached and iconinfo stays null.
     */
    public BuoyCenterUI(List<DialogNoticeData.DialogData.Iconinfo> iconinfo) {
        if (iconinfo != null) {
            this.iconinfo = iconinfo;
            play800_buoy_center_gridview.setAdapter(new BuoyCenterAdapter(PSDKHelper.getActivity(), iconinfo));
        }
    }

    @Override
    protected BuoyCenterPresenter createPresenter() {
        return new BuoyCenterPresenter();
    }

    @Override
    protected BuoyCenterView createView() {
        return this;
    }

    @Override
    protected void initView() {
        p_buoy_center_close = (TextView) thisDialog.PFindViewById("p_buoy_center_close");
        play800_buoy_center_gridview = (GridView) thisDialog.PFindViewById("play800_buoy_center_gridview");
        play800_buoy_center_gridview.setOnItemClickListener(this);
    }

    @Override
    protected void initEvent() {
        p_buoy_center_close.setOnClickListener(this);
    }

    @Override
    protected String getContentLayout() {
        return "p_buoy_center";
    }

    /**
     * Back does nothing in this dialog, so it only closes through the close button or an item tap.
     */
    @Override
    protected void goBack() {

    }

    /**
     * The only view registered here is the close text, so any click dismisses, and dismiss puts
     * the buoy back.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the same list the adapter was built from, so the tapped cell and
        // this entry match.
        DialogNoticeData.DialogData.Iconinfo icon = iconinfo.get(position);
        // endsWith on the literal is true when type is "none" or any tail of it, such as "ne". The
        // link must also be non-null.
        if (icon.link != null && "none".endsWith(icon.type)) {
            dismiss();
            Bundle bundle = new Bundle();
            // The bundle carries the logged-in user's session id and uid. PRequest.getBuoySign
            // turns it into the text after "?", giving a URL of the form link?signed-params.
            bundle.putString("sessionid", PSDKHelper.getNowLoginUser().getSessionid());
            bundle.putString("uid", PSDKHelper.getNowLoginUser().getUid());
            PSDKHelper.getInstance().webViewUI(
                    iconinfo.get(position).link + "?" + PRequest.getBuoySign(bundle));

            LogUtils.e("Test", iconinfo.get(position).link);
        }else if("hidden".endsWith(icon.type)){
            dismiss();
            Buoy.getInstance(PSDKHelper.getActivity()).onDestroy();
        }

    }

    /**
     * Feeds the grid one ImageView per icon entry and loads each picture asynchronously into that
     * view.
     */
    public class BuoyCenterAdapter extends PBaseAdapter<DialogNoticeData.DialogData.Iconinfo> {
        /**
         * 加载网络图片工具
         */
        BitmapUtils utils = null;
        List<Bitmap> bitmaps;

        private List<DialogNoticeData.DialogData.Iconinfo> list;

        private int GridViewWidth;
        private int GridViewHeight;

        public BuoyCenterAdapter(Context mContext, List<DialogNoticeData.DialogData.Iconinfo> list) {
            super(mContext, list);
            this.list = list;
            utils = new BitmapUtils(PSDKHelper.getActivity());
            // The grid area is 280 by 180 dp, converted to pixels once. getView divides it into
            // three columns and two rows.
            GridViewWidth = DeviceUtils.dip2px(mContext, 280);
            GridViewHeight = DeviceUtils.dip2px(mContext, 180);
        }

        /**
         * getView reads this field, so replacing it changes which picture each position loads.
         */
        public void setList(List<DialogNoticeData.DialogData.Iconinfo> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image;

            // A new ImageView is made only when the grid has no recycled view to reuse.
            if (convertView == null) {
                image = new ImageView(mContext);
                // Each cell is a third of the width and half of the height, minus 5 px. For
                // example, if 280 dp is 840 px, a cell is 840/3 - 5 = 275 px wide.
                image.setLayoutParams(new AbsListView.LayoutParams(GridViewWidth / 3 - 5, GridViewHeight / 2 - 5));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams rllp=new RelativeLayout.LayoutParams(image.getLayoutParams());
                rllp.setMargins(DeviceUtils.dip2px(mContext,10),DeviceUtils.dip2px(mContext,10),0,0);
            } else {
                image = (ImageView) convertView;
            }


            // A load is started on every call, including for recycled views, so a reused view is
            // refilled with the picture for its new position.
            utils.display(image, list.get(position).pic, new BitmapLoadCallBack<ImageView>() {
                @SuppressLint("NewApi")
                @Override
                public void onLoadCompleted(ImageView image, String imgUrl, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    image.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String url, Drawable failedDrawable) {
                    // The fallback drawable is found by name at runtime in the host app's package.
                    imageView.setImageResource(mContext.getResources().getIdentifier("play800_buoycenter_default", "drawable", mContext.getPackageName()));
                }
            });

            return image;
        }
    }

    @Override
    public void show() {
        // The buoy is removed after the dialog is shown, so the two are not on screen together.
        super.show();
        Buoy.getInstance(PSDKHelper.getActivity()).removeBuoy();
    }

    @Override
    public void dismiss() {
        // The buoy is restored on every dismiss, including dismisses from onClick and onItemClick.
        super.dismiss();
        Buoy.getInstance(PSDKHelper.getActivity()).addBuoy();
    }
}
