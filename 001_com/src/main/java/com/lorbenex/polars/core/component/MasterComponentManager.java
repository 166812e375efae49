/*
 * Component manager for the master role: it returns the memory table space service held by
 * BaseComponentManager and refuses the UBS service by throwing.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.core.component.ubs.UbsService;
import com.lorbenex.polars.core.ts.mem.MemoryTableSpaceService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 *  master
 */
public class MasterComponentManager extends BaseComponentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(MasterComponentManager.class);
    public MasterComponentManager(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    public UbsService getUbsService() {
        // Asking a master for UBS fails with an exception rather than returning null, unlike
        // StandaloneComponentManager, which returns null.
        throw new UnsupportedOperationException("This is Master");
    }

    @Override
    public MemoryTableSpaceService getMemoryTableSpaceCenter() {
        return memoryTableSpaceService;
    }
}
