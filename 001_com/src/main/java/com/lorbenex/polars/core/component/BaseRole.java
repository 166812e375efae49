/*
 * Base for a node role that holds its own RoleInfo and a registry of at most one gRPC service per
 * service type, filled through registerGrpcService.
 */
package com.lorbenex.polars.core.component;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.cluster.role.Role;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRole extends BaseCloseable implements Role {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseRole.class);

    protected final RoleInfo self;

    protected final Map<GrpcServiceType, GrpcService> grpcServiceMap = new HashMap<>();

    public BaseRole(RoleInfo self) {
        this.self = self;
    }

    @Override
    public Map<GrpcServiceType, GrpcService> getGrpcService() {
        // Returns an immutable copy, so callers see a snapshot and cannot change the registry.
        return ImmutableMap.copyOf(grpcServiceMap);
    }

    @Override
    public void registerGrpcService(GrpcServiceType type, GrpcService service) {
        // Registering a second service for the same type fails this check instead of replacing the
        // first.
        Preconditions.checkState(!grpcServiceMap.containsKey(type));
        grpcServiceMap.put(type, service);
    }

    @Override
    public RoleInfo getSelfInfo() {
        return self;
    }
}
