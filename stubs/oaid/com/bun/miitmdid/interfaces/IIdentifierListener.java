// Stand-in for the MSA OAID SDK (com.bun.miitmdid), which is not served: the listener the SDK answers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
