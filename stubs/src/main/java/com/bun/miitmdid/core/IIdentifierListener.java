/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (MiitHelper). Not the original library.
 */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

/**
 * Receives the answer of {@link MdidSdkHelper#InitSdk} / {@link MdidSdk#InitSdk}.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
