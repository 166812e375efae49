/*
 * Extends GalaxyComponent by binding instances shared from PolarsCenter before the role-specific
 * modules are installed.
 */
package com.lorbenex.polars.core.galaxy;

import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.google.inject.Binder;

public abstract class GalaxyBase extends GalaxyComponent  {

    public GalaxyBase(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    protected void setup(Binder binder) {
        provideCenterInstance(binder);
        super.setup(binder);
    }

    /**
     * 一些组件传递的公共实例
     */
    private void provideCenterInstance(Binder binder) {
        // Only masters bind MasterTaskManager; the Optional from the common service manager must
        // be present there, or get() throws.
        if (polarsCenter.getClusterManager().isMaster()) {
            binder.bind(MasterTaskManager.class).toInstance(polarsCenter.getCommonServiceManager().getMasterTaskManager().get());
        }
    }
}
