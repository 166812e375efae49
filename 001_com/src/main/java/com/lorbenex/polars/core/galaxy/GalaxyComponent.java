/*
 * Base Guice module that installs a subclass's bindings for the node role reported by the cluster
 * manager.
 */
package com.lorbenex.polars.core.galaxy;

import com.facebook.airlift.configuration.AbstractConfigurationAwareModule;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.google.inject.Binder;

import java.util.List;

/**
 * 按节点角色(master/worker)安装对应的模块
 */
public abstract class GalaxyComponent extends AbstractConfigurationAwareModule  {

    /**
     * Shared with subclasses, which read the cluster role and common services from it.
     */
    final PolarsCenter polarsCenter;

    public GalaxyComponent(PolarsCenter polarsCenter) {
        this.polarsCenter = polarsCenter;
    }

    @Override
    protected void setup(Binder binder) {
        // Master is checked first, so a node reporting both roles gets the master setup; a role
        // that is neither fails with its type name.
        if (polarsCenter.getClusterManager().isMaster()) {
            setupMaster(binder);
        } else if (polarsCenter.getClusterManager().isWorker()) {
            setupWorker(binder);
        } else {
            throw new UnsupportedOperationException(polarsCenter.getClusterManager().getRoleType().getTypeName());
        }
    }

    protected abstract void setupMaster(Binder binder);

    protected abstract void setupWorker(Binder binder);


    protected abstract List<GrpcService> getGrpcServices();


}
