// Stand-in for the MSA device-id SDK's result codes of MdidSdkHelper.InitSdk.
package com.bun.miitmdid.core;

public class ErrorCode {

    /** The device is not supported: the listener is not called. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** The result comes later, through the listener. */
    public static final int INIT_ERROR_RESULT_DELAY = 1008614;

    private ErrorCode() {
    }
}
