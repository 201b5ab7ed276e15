/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (MiitHelper). Not the original library.
 */
package com.bun.miitmdid.core;

import android.content.Context;

/** Instance form of {@link MdidSdkHelper#InitSdk}: same answer, same return code. */
public class MdidSdk {

    public int InitSdk(Context cxt, IIdentifierListener listener) {
        return MdidSdkHelper.InitSdk(cxt, false, listener);
    }
}
