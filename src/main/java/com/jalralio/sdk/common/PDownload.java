/*
 * Downloads an update package through the system DownloadManager into the public Downloads folder
 * and installs it when done. download deletes any earlier file of the same name, enqueues the
 * request and registers mReceiver for completion broadcasts. The receiver's checkStatus reads the
 * status for the stored downloadId, reports to the DownloadListener, and on success starts the
 * package installer. showNoticeDialog is a separate non-cancelable prompt whose single button is
 * handled by the caller's listener. One instance tracks one download at a time, since each call to
 * download overwrites downloadId, savePath and listener.
 */
package com.jalralio.sdk.common;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class PDownload {

    /**
     * Ignores broadcasts other than download completion; checkStatus then looks up the status of
     * this download by its id.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent != null && intent.getAction() == DownloadManager.ACTION_DOWNLOAD_COMPLETE) {
                checkStatus(mContext);
            }
        }
    };
    private static final String apk_name = "更新包.apk";
    private File savePath;
    private DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue; checkStatus queries the status of this id only.
     */
    private long downloadId;
    private DownloadListener listener;

    public void download(Context mContext, String apkUrl, DownloadListener listener) {
        this.listener = listener;
        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Toast.makeText(mContext, "正在通知栏下载中", Toast.LENGTH_SHORT).show();
        File apkFile = new File(savePath, apk_name);
        // Any earlier file is removed first so the fixed file name is free for the new download.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(apkUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setAllowedOverRoaming(false);//漫游网络是否可以下载

        //保存到公共下载目录
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apk_name);
        //设置可用的网络类型
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        //设置文件类型
        request.setMimeType("application/vnd.android.package-archive");
        //下载中和下载完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle("更新版本");
        request.setDescription("正在下载中...");
        request.setVisibleInDownloadsUi(true);
        // Registration comes after enqueue. The receiver stays registered until checkStatus sees a
        // final success or failure status.
        downloadId = mDownloadManager.enqueue(request);
        //下载完成后广播更新
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mContext.registerReceiver(mReceiver, filter);
    }


    public void showNoticeDialog(Context mContext, DialogInterface.OnClickListener onClickListener) {
        // 构造对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("更新") //设置标题
                .setMessage("检测到新版本，请立即更新!")  //设置更新内容
                .setPositiveButton("更新", onClickListener);
        // With cancelling disabled and only a positive button, the dialog closes only through that
        // button.
        builder.setCancelable(false);//设置不能被取消
        builder.show();
    }


    private void checkStatus(Context mContext) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = mDownloadManager.query(query);
        // Statuses other than success or failure, such as a pending or running download, leave the
        // receiver registered.
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:// 下载完成
                    mContext.unregisterReceiver(mReceiver);
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    installAPK(mContext);
                    break;
                case DownloadManager.STATUS_FAILED:// 失败
                    mContext.unregisterReceiver(mReceiver);
                    if (listener != null) {
                        listener.onFailure();
                    }
                    Toast.makeText(mContext, "下载失败,请重新重新下载", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
        cursor.close();
    }

    private void installAPK(Context mContext) {
        File apkFile = new File(savePath, apk_name);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int version = Build.VERSION.SDK_INT;
        if (version >= 24) {
            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            Uri apkUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);

    }

    public interface DownloadListener {
        void onSuccess();

        void onFailure();
    }

}
