/*
 * Stand-in for the MSA device identifier SDK (com.bun.miitmdid), written from its callers in
 * this project (MiitHelper). Not the original library.
 */
package com.bun.miitmdid.supplier;

/**
 * Gives access to the device's identifiers once the SDK has answered.
 */
public interface IdSupplier {

    /** The device's OAID, or an empty string when none is available. */
    String getOAID();

    /** Releases the supplier; it is not used afterwards. */
    void shutDown();
}
