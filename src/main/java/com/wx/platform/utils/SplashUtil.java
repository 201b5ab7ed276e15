/*
 * Shows an optional full-screen splash image, the drawable named channelsplash, in an overlay
 * window, then reports completion through the Splash callback. When no such drawable exists, the
 * callback fires immediately. Otherwise the image is sized against the screen and added through
 * the WindowManager. After the delay, a Handler removes it and calls onFinished. The context must
 * be an Activity, since it is cast to one for the window flags and the display metrics.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wx.common.tools.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class SplashUtil {

    private static final String TAG = "splash";

    /**
     * Completion hook; it runs once per channelSplash call, either at once or after the overlay is
     * removed.
     */
    public interface Splash {
        void onFinished();
    }

    /**
     * time is in milliseconds. color is a hex string without the leading #; an unparseable value
     * makes Color.parseColor throw IllegalArgumentException.
     */
    public static void channelSplash(final Context context, int time, String color, final Splash splash){
        //工程中的渠道闪屏图
        final int splashId = getDrawableResourceId(context,"channelsplash");
        if (splashId>0){
            //保持屏幕常亮
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            LogTools.e(TAG, "not channelsplash,ignore this log");
            //没有我们的闪屏
            splash.onFinished();
            return;
        }

        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        //时间单位毫秒,默认2000ms
        if (time ==0||!Pattern.compile("^[0-9]+$").matcher(time+"").find()){
            time = 2000;
        }
        //背景色
        if (!TextUtils.isEmpty(color)){
            linearLayout.setBackgroundColor(Color.parseColor("#"+color));
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Resources resources=context.getResources();
        InputStream inputStream=resources.openRawResource(splashId);
        // The bitmap is decoded only to read the image's pixel size; the ImageView below loads the
        // same resource again by id.
        BitmapDrawable bmpDraw=new BitmapDrawable(inputStream);
        Bitmap bmp=bmpDraw.getBitmap();
        try {
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int widthOrigin = bmp.getWidth();
        int heightOrigin = bmp.getHeight();

        ImageView imageView = new ImageView(context);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(splashId);

        int screenW=0,screenH=0;
        // Screen sides are matched to the image orientation, a square image taking the portrait
        // sides. A 720x1280 image on a 1920x1080 display gives screenW 1080 and screenH 1920.
        if (widthOrigin<=heightOrigin){
            screenW=Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
            screenH=Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }else if (heightOrigin<widthOrigin){
            screenW=Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
            screenH=Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }

        // The image keeps its own size only when it is smaller than the oriented screen on both
        // sides. A 720x1280 image on a 1080x1920 screen keeps 720x1280. A 1080x1920 image fails
        // the strict check, gets the full screen size, and CENTER_INSIDE fits it within.
        if (widthOrigin<screenW&&heightOrigin<screenH){
            imageView.setLayoutParams(new ViewGroup.LayoutParams(widthOrigin,heightOrigin));
        }else {
            imageView.setLayoutParams(new ViewGroup.LayoutParams(screenW,screenH));
        }

        final WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Default window parameters plus FLAG_FULLSCREEN. The overlay is a separate window, not
        // part of the Activity's content view, so it must be removed explicitly.
        final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
        mParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        linearLayout.addView(imageView);
        mWm.addView(linearLayout, mParams);

        //到时后移除闪屏
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //移除我们的闪屏界面
                mWm.removeView(linearLayout);
                splash.onFinished();
            }
        },time);
    }

    /**
     * Returns -1 instead of 0 when getIdentifier finds nothing; callers test for a value greater
     * than zero, as channelSplash does.
     */
    public static int getDrawableResourceId(Context context,String resourcesName){
        int ret = -1;
        Resources resources = context.getResources();
        int resid = resources.getIdentifier(resourcesName, "drawable", context.getPackageName());
        if (resid!=0){
            ret = resid;
        }
        return ret;
    }
}
