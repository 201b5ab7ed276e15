/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (WXApplication). Not the original library.
 */
package com.bun.miitmdid.core;

import android.content.Context;

/** Library entry point, called once from the application's attachBaseContext; nothing to load here. */
public class JLibrary {

    public static void InitEntry(Context ctx) {
    }
}
