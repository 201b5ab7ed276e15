/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (MiitHelper). Not the original library.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Answers an id request with an id kept for the device: a random UUID created on first use and
 * stored in the SharedPreferences file "miit_stub". The answer is given synchronously, before
 * InitSdk returns, and InitSdk then returns 0 (success).
 */
public class MdidSdkHelper {

    private static final String TAG = "MdidSdk";
    private static final String PREFS = "miit_stub";
    private static final String KEY_OAID = "oaid";

    static final int RESULT_OK = 0;
    /** Same value as the "unsupported device" code MiitHelper checks. */
    static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context cxt, boolean isLogOn, IIdentifierListener listener) {
        Context context = cxt != null ? cxt : JLibrary.getContext();
        if (context == null) {
            if (isLogOn) {
                Log.e(TAG, "InitSdk: no context");
            }
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        String oaid = deviceId(context);
        if (isLogOn) {
            Log.d(TAG, "InitSdk: oaid=" + oaid);
        }
        if (listener != null) {
            listener.OnSupport(true, new StoredIdSupplier(oaid));
        }
        return RESULT_OK;
    }

    private static synchronized String deviceId(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (oaid == null || oaid.length() == 0) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).commit();
        }
        return oaid;
    }

    /**
     * Supplier handed to the listener; after shutDown() it gives an empty id.
     */
    private static final class StoredIdSupplier implements IdSupplier {
        private final String oaid;
        private volatile boolean shut;

        StoredIdSupplier(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public String getOAID() {
            return shut ? "" : oaid;
        }

        @Override
        public void shutDown() {
            shut = true;
        }

        @Override
        public String toString() {
            return "IdSupplier{oaid=" + getOAID() + "}";
        }
    }
}
