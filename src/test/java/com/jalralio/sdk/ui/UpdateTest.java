/*
 * Covers the update dialog that init shows when the server names a newer version, with
 * write-storage permission refused at first. updateDialog sets that state up, confirms the dialog,
 * and leaves a pending permission request. Each test takes that request's code and feeds results
 * back through WXCommPlatform's onRequestPermissionsResult and onActivityResult, as a game would
 * forward them. The forced path checks the DownloadManager request and the install intent through
 * the FileProvider. The optional path checks that a lasting refusal ends in a toast with no
 * download, and that init success is reported only after cancel.
 */
package com.jalralio.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.mellevex.zw.TestSupport;
import com.wx.platform.WXCommPlatform;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class UpdateTest extends TestSupport {

    /**
     * The one permission the update asks for before downloading.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /** Inits against a stand-in naming a newer version, with storage refused, up to the update dialog. */
    private String updateDialog(boolean force) throws Exception {
        String url = server.base() + "/apk/game.apk";
        server.setNewVersion(url, force);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(WRITE);
        WXCommPlatform.getInstance().onCreate(activity, initListener);
        dialogWith("wx_update_confirm");
        // While the update dialog is up, init success has not been reported.
        assertTrue(events.isEmpty());
        click("wx_update_confirm");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(WRITE), Arrays.asList(request.requestedPermissions));
        return url;
    }

    @Test
    public void forcedUpdateDownloadsOnceStorageIsGrantedAndInstallsThroughTheFileProvider() throws Exception {
        // As on a device, the public Download folder lies in the external storage the
        // FileProvider's external-path names (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        String url = updateDialog(true);
        // A forced update hides the cancel button.
        assertEquals(View.GONE, find("wx_update_cancel").getVisibility());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Nothing is queued before the permission is granted.
        assertEquals(0, shadowOf(dm).getRequestCount());
        // The player grants it; the game forwards the result to the SDK.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
        WXCommPlatform.getInstance().onRequestPermissionsResult(activity, shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        // The queued download's URI is exactly the APK URL the server named.
        assertEquals(url, c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertNotNull(find("p_loading_iv"));
        // Completion: the loading view closes and the APK is handed to the installer.
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(shadowOf(dm).getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(find("p_loading_iv"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent's content URI uses this authority, the FileProvider the project
        // declares.
        assertEquals("com.mellevex.zw.fileprovider", install.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A forced update never reports init success, even after the install is handed over.
        assertTrue(events.isEmpty());
    }

    @Test
    public void storageStillRefusedAfterSettingsFailsTheUpdateAndCancelAnswersInitSuccess() throws Exception {
        updateDialog(false);
        // The same request code is reused for the settings round trip below.
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        WXCommPlatform.getInstance().onRequestPermissionsResult(activity, code, new String[]{WRITE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // The help dialog's "设置" opens the app's settings; back from there, still refused.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Coming back from settings with the permission still refused fails the update with a
        // toast.
        WXCommPlatform.getInstance().onActivityResult(activity, code, Activity.RESULT_CANCELED, null);
        assertEquals("权限被拒绝,更新失败", ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
        click("wx_update_cancel");
        // Cancel reports init exactly once and closes the update dialog.
        assertEquals(Arrays.asList("init"), events);
        assertNull(find("wx_update_confirm"));
    }
}
