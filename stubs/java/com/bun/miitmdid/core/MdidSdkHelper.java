// Stand-in for the MSA device-id SDK's MdidSdkHelper: a device that derives its OAID from ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Answers the listener at once: the OAID is the name-based UUID of the device's ANDROID_ID.
 * A device without ANDROID_ID is not supported: the answer is an error code, with no listener call.
 */
public class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    /**
     * Calls the listener with the device's ids.
     *
     * @param flag ignored by the stand-in
     * @return 0: the listener was called; {@link ErrorCode#INIT_ERROR_DEVICE_NOSUPPORT}: it was not
     */
    public static int InitSdk(Context context, boolean flag, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.isEmpty()) {
            return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
        }
        String oaid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
        Supplier supplier = new Supplier(oaid);
        listener.OnSupport(supplier.isSupported(), supplier);
        return 0;
    }

    private static final class Supplier implements IdSupplier {
        private final String oaid;

        Supplier(String oaid) {
            this.oaid = oaid;
        }

        @Override
        public boolean isSupported() {
            return oaid != null;
        }

        @Override
        public String getOAID() {
            return oaid;
        }
    }
}
