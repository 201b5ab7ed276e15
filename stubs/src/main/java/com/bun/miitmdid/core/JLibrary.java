/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (WXApplication). Not the original library.
 */
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Library entry point, called once from the application's attachBaseContext.
 */
public class JLibrary {

    private static volatile Context context;

    private JLibrary() {
    }

    /**
     * Remembers the application context, used by InitSdk when it is given none.
     */
    public static void InitEntry(Context ctx) {
        if (ctx == null) {
            return;
        }
        // In attachBaseContext the application context may not be available yet.
        Context app = null;
        try {
            app = ctx.getApplicationContext();
        } catch (RuntimeException ignored) {
            // fall back to the given context
        }
        context = app != null ? app : ctx;
    }

    static Context getContext() {
        return context;
    }
}
