// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served. No device here has the
// device-id service, so every start answers "not supported": a supplier without ids, and the SDK's
// code for an unsupported device.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** Takes the app's certificate; false without one. */
    public static boolean InitCert(Context context, String cert) {
        return cert != null && !cert.isEmpty();
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        listener.onSupport(new IdSupplier() {
            @Override public boolean isSupported() { return false; }

            @Override public String getOAID() { return ""; }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
