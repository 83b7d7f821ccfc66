/*
 * Stand-in for the MSA device-id SDK's com.bun.miitmdid.core.MdidSdkHelper. The SDK reads the OAID
 * from the phone maker's system service; this stand-in device has the OAID given by the setting
 * -Dstandin.oaid, and without it reports the device as not supported, with no OAID, returning the
 * SDK's "device not supported" code.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static final int INIT_OK = 0;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String oaid = System.getProperty("standin.oaid", "");
        boolean supported = !oaid.isEmpty();
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return supported ? INIT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
