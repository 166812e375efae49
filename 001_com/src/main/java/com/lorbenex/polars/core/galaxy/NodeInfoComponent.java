/*
 * Guice module that, on the master, binds NodeStatusInfoManager to SimpleNodeStatusInfoManager. It
 * has no worker setup, since setting it up on a worker throws, and it offers no gRPC services.
 */
package com.lorbenex.polars.core.galaxy;

import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.core.lb.NodeStatusInfoManager;
import com.lorbenex.polars.core.lb.SimpleNodeStatusInfoManager;
import com.google.inject.Binder;
import com.google.inject.Scopes;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 负责集群节点状态信息的管理
 */
public class NodeInfoComponent extends GalaxyBase  {
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeInfoComponent.class);

    public NodeInfoComponent(PolarsCenter polarsCenter) {
        super(polarsCenter);
    }

    @Override
    protected void setupMaster(Binder binder) {
        // Scopes.SINGLETON makes every injection of NodeStatusInfoManager in an injector share one
        // instance.
        binder.bind(NodeStatusInfoManager.class).to(SimpleNodeStatusInfoManager.class).in(Scopes.SINGLETON);
    }

    @Override
    protected void setupWorker(Binder binder) {
        // Any bootstrap that sets this module up on a worker fails at this point.
        throw new UnsupportedOperationException();
    }

    @Override
    protected List<GrpcService> getGrpcServices() {
        throw new UnsupportedOperationException();
    }
}
