/*
 * Stand-in for the MSA device-id SDK's com.bun.miitmdid.core.MdidSdkHelper. The SDK reads the OAID
 * from the phone maker's system service: InitSdk returns at once and the listener is answered
 * later from the SDK's own thread, once the service has answered. This stand-in device has the
 * OAID given by the setting -Dstandin.oaid, and without it reports the device as not supported,
 * with no OAID, returning the SDK's "device not supported" code.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    private static final int INIT_OK = 0;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    private static final long SERVICE_ANSWER_MS = 500;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String oaid = System.getProperty("standin.oaid", "");
        boolean supported = !oaid.isEmpty();
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return supported;
            }

            @Override
            public String getOAID() {
                return oaid;
            }
        };
        // Half a second on the device's clock after the call, the answer comes from a thread of its own.
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> new Thread(() -> listener.OnSupport(supported, supplier), "msa-oaid").start(), SERVICE_ANSWER_MS);
        return supported ? INIT_OK : INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
