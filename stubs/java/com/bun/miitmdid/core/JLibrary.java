// Stand-in for the MSA device-id SDK's JLibrary (which loads the SDK's native library).
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Library entry. The stand-in has no native library, so there is nothing to load.
 */
public class JLibrary {

    private JLibrary() {
    }

    /**
     * Prepares the library; does nothing in the stand-in.
     */
    public static void InitEntry(Context context) {
    }
}
