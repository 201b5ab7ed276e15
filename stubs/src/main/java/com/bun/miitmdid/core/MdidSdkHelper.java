/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (MiitHelper). Not the original library.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Answers an id request at once with an id kept for the device (a random UUID stored on first use
 * in the preferences "miit_stub") and returns 0, success.
 */
public class MdidSdkHelper {

    public static int InitSdk(Context cxt, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = cxt.getApplicationContext().getSharedPreferences("miit_stub", Context.MODE_PRIVATE);
        String stored = prefs.getString("oaid", null);
        if (stored == null) {
            stored = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", stored).apply();
        }
        final String oaid = stored;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public void shutDown() {
            }
        });
        return 0;
    }
}
