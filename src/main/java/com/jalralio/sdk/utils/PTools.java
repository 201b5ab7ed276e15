/*
 * Static helpers with no shared state. The ones that take input answer null, empty or missing
 * input by returning 0, null or false, or by showing a toast, instead of throwing. getThisDialog
 * relies on getResId for both its layout and style lookups. saveBitmap reports every outcome
 * through showToast, which can be called from any thread. createViewBitMap and saveBitmap work as
 * a pair: one draws a view into a bitmap, the other writes such a bitmap out as a PNG.
 */
package com.jalralio.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalralio.sdk.base.PBaseDialog;
import com.wx.common.tools.SdkTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 通用工具：资源查找、提示、对话框、校验、截图保存。
 */
public class PTools {

    private static final String TAG = "PTools";

    /**
     * 按名字查找资源 id
     *
     * @param type "layout"、"id"、"drawable"、"style" 等
     * @return 资源 id，找不到时为 0
     */
    public static int getResId(Context context, String type, String name) {
        // Returning 0 here matches getIdentifier's own not-found result, so a caller needs only
        // one check.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 短时提示，可在任意线程调用
     */
    public static void showToast(final Context context, final String message) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        // Off the main thread, including on threads with no Looper, the toast is posted to the
        // main Looper, so it appears after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 创建以 layoutName 为内容、styleName 为主题的对话框（不可用返回键/点外部关闭）
     *
     * @param styleName 主题名，为空或不存在时用默认主题
     * @return 对话框；activity 为 null 或布局不存在时为 null
     */
    public static PBaseDialog getThisDialog(Activity activity, String layoutName, String styleName) {
        if (activity == null) {
            return null;
        }
        int layoutId = getResId(activity, "layout", layoutName);
        if (layoutId == 0) {
            LogUtils.e(TAG, "layout not found: " + layoutName);
            return null;
        }
        // An empty styleName skips the lookup. In either case a missing style leaves styleId at 0,
        // and that value goes to PBaseDialog.
        int styleId = TextUtils.isEmpty(styleName) ? 0 : getResId(activity, "style", styleName);
        PBaseDialog dialog = new PBaseDialog(activity, styleId);
        dialog.setContentView(layoutId);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 手机号校验（规则见 SdkTools），null 返回 false
     */
    public static boolean checkPhoneNumber(String mobile) {
        return mobile != null && SdkTools.checkPhoneNumber(mobile);
    }

    /**
     * 邮箱校验（规则见 SdkTools），null 返回 false
     */
    public static boolean checkMailBox(String mail) {
        return mail != null && SdkTools.checkMailBox(mail);
    }

    /**
     * @return 今天的日期，如 20240131
     */
    public static String getSimpleDateFormat() {
        // Locale.US keeps the digits ASCII on any device, and the date follows the device's
        // default time zone.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * 悬浮在当前 Activity 之上的窗口参数（悬浮球、公告栏）：
     * 自适应大小，不抢焦点，左上角为原点，半透明格式。
     */
    public static WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION keeps the window in the app's own layer, so no overlay permission is
        // needed, but it must be added through an Activity's WindowManager.
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.TRANSLUCENT;
        // FLAG_NOT_FOCUSABLE also implies not touch-modal, so key input stays with the game and
        // touches outside the window pass through.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * 把控件绘制成图片，控件尚未布局时先按内容大小测量布局
     *
     * @return 图片，控件为 null 或大小为 0 时为 null
     */
    public static Bitmap createViewBitMap(View view) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that was never laid out reports 0×0. Measuring with UNSPECIFIED lets it take its
        // content size, and layout gives draw those bounds; a detached view measuring 300×120
        // yields a 300×120 bitmap.
        if (width <= 0 || height <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        }
        // Still being 0 after measuring means there is nothing to draw, and createBitmap would
        // throw on a zero size.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * 把图片以 PNG 保存到公共图片目录并通知相册
     *
     * @param name 文件名（不含扩展名），为空时用当前时间
     * @return 保存的文件，失败时为 null
     */
    public static File saveBitmap(Context context, String name, Bitmap bitmap) {
        if (bitmap == null) {
            showToast(context, "保存失败");
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            showToast(context, "保存失败");
            return null;
        }
        String fileName = TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis())
                : name.replaceAll("[^A-Za-z0-9._@-]", "_");
        File file = new File(dir, fileName + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality of 100 has no effect. A false return is turned into
            // an IOException so it takes the same failure path.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("compress failed");
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            showToast(context, "保存失败");
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (context != null) {
            try {
                // A failed scan request is only logged: the file is already written, so the method
                // still reports success. With a null context, the scan and the toast are both
                // skipped.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        showToast(context, "账号信息已保存到相册");
        return file;
    }
}
