/*
 * A cluster role that can be closed, describes itself through RoleInfo, and keeps gRPC services
 * keyed by GrpcServiceType, added through registerGrpcService.
 */
package com.lorbenex.polars.cluster.role;

import com.lorbenex.polars.base.XCloseable;
import com.lorbenex.polars.core.component.GrpcService;
import com.lorbenex.polars.core.component.GrpcServiceType;

import java.util.Map;

public interface Role extends XCloseable {

    RoleInfo getSelfInfo();

    Map<GrpcServiceType, GrpcService> getGrpcService();

    void registerGrpcService(GrpcServiceType serviceType, GrpcService grpcService);
}
