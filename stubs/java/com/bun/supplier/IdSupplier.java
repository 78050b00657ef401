// Stand-in for the MSA device-id SDK's IdSupplier.
package com.bun.supplier;

/**
 * The device's ids.
 */
public interface IdSupplier {

    boolean isSupported();

    /**
     * The OAID; only meaningful when supported.
     */
    String getOAID();
}
