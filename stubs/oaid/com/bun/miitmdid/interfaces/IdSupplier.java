// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: the device ids it supplies.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
