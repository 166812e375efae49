/*
 * Deprecated node picking contract: try to get one executor, or list the nodes that a
 * NodeSelectorProto selects.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.server.worker.NodeSelectorProto;

import java.util.List;
import java.util.Optional;

@Deprecated
public interface NodeSchedule {

    Optional<RoleInfo> tryGetOneExecutor();


    List<RoleInfo> getNodes(NodeSelectorProto nodeSelector);

}
