// Stand-in for the MSA device-id SDK's IIdentifierListener.
package com.bun.supplier;

/**
 * Receives the device's ids.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
