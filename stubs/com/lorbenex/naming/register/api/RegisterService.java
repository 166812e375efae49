/*
 * Stand-in for com.lorbenex.naming.register.api.RegisterService of the vendor's naming/registry server
 * client (not served): registers instances of services and renews them.
 */
package com.lorbenex.naming.register.api;

import com.lorbenex.naming.bean.FineInstance;
import com.lorbenex.naming.exception.SRDException;

public interface RegisterService {

    void register(FineInstance instance) throws SRDException;

    /**
     * Replaces the registered instance at the same address with this one and renews it.
     */
    void updateInstance(FineInstance instance) throws SRDException;
}
