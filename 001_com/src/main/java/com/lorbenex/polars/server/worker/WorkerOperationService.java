/*
 * Answers the worker gRPC call that reports this node's cluster role. The role is read from the
 * cluster manager, reached through the database manager, and converted to its protobuf form. It is
 * sent as one response. Any failure is logged and returned to the caller as a gRPC error instead
 * of a value.
 */
package com.lorbenex.polars.server.worker;

import cluster.WorkerApiGrpc;

import com.lorbenex.polars.api.proto.NodeRoleInfoProto;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.core.db.client.DBManagerService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.server.transform.Proto2Server;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkerOperationService extends WorkerApiGrpc.WorkerApiImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(WorkerOperationService.class);
    private final DBManagerService manager;

    public WorkerOperationService(DBManagerService manager) {
        this.manager = manager;
    }

    @Override
    public void getNodeRole(Empty request, StreamObserver<NodeRoleInfoProto> responseObserver) {
        try {
            RoleInfo nodeInfo = manager.getPolarsCenter().getClusterManager().getNodeInfo();
            // A unary call sends exactly one message and then completes; onCompleted must follow
            // onNext or the client keeps waiting.
            responseObserver.onNext(Proto2Server.transformRoleInfo(nodeInfo));
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            // Catching Throwable means a failure in the lookup or the conversion still ends the
            // call with an error.
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }


}
