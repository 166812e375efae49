/*
 * Master component manager for standalone mode that differs only in getUbsService, which returns
 * null instead of throwing, so callers must check for null.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.core.component.ubs.UbsService;

/*
 * Master与Standalone 的主要区别是获取 ubsService
 * Standalone 的 ubsService 为 null
 * */
public class StandaloneComponentManager extends MasterComponentManager {
    public StandaloneComponentManager(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    public UbsService getUbsService() {
        return null;
    }
}
