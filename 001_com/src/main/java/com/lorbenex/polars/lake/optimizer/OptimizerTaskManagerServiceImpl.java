/*
 * Server side of the optimizer task protocol. Each gRPC handler unpacks its request, delegates to
 * TableOptimizerTaskManager, and finishes the call. registerTask also rebuilds an
 * OptimizerTaskInfo through proto2Object and builds a SnapRoleIdentity from the caller's proto.
 * Any throwable is logged and passed to ProtoThrowableUtils.onError, so each call either sends one
 * value and completes or ends with an error.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.optimizer.CleanOrphanFileTaskInfo;
import com.lorbenex.polars.optimizer.OptimizerTaskManagerServiceGrpc;
import com.lorbenex.polars.optimizer.OptimizerTaskProto;
import com.lorbenex.polars.optimizer.RegisterTaskRequest;
import com.lorbenex.polars.optimizer.SnapRoleIdentityProto;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.schema.table.TableIdentifier;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptimizerTaskManagerServiceImpl extends OptimizerTaskManagerServiceGrpc.OptimizerTaskManagerServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(OptimizerTaskManagerServiceImpl.class);

    private final TableOptimizerTaskManager tableOptimizerTaskManager;

    public OptimizerTaskManagerServiceImpl(TableOptimizerTaskManager tableOptimizerTaskManager) {
        this.tableOptimizerTaskManager = tableOptimizerTaskManager;
    }

    @Override
    public void registerTask(RegisterTaskRequest request, StreamObserver<BoolValue> responseObserver) {
        try {
            SnapRoleIdentityProto snapRoleIdentity = request.getSnapRoleIdentity();
            // SnapRoleIdentity.create takes uuid, version and then role name, an order that
            // differs from the proto builder's order in the reporter.
            boolean res = tableOptimizerTaskManager.registerTask(request.getOptimizerTaskProto().getTaskName(),
                    proto2Object(request.getOptimizerTaskProto()), SnapRoleIdentity.create(snapRoleIdentity.getUuid(),
                            snapRoleIdentity.getVersion(),
                            snapRoleIdentity.getRoleName()));
            // A unary call sends exactly one value and then completes; an exception thrown before
            // this line goes to the catch instead.
            responseObserver.onNext(BoolValue.newBuilder().setValue(res).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void failedTask(StringValue request, StreamObserver<Empty> responseObserver) {
        try {
            // Only the task name arrives; the manager must find the task registered under it.
            tableOptimizerTaskManager.failedTask(request.getValue());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void completeTask(StringValue request, StreamObserver<Empty> responseObserver) {
        try {
            // Same flow as failedTask, delegating to the manager's completion handling.
            tableOptimizerTaskManager.completeTask(request.getValue());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Rebuilds the domain task from the proto. In the numeric fields here, zero stands for absent,
     * except for spec id, which uses an explicit flag.
     */
    private OptimizerTaskInfo proto2Object(OptimizerTaskProto optimizerTaskProto) {
        TableIdentifierProto tableIdentity = optimizerTaskProto.getTableIdentity();
        switch (optimizerTaskProto.getType()) {
            case COMPACT_DATA_FILE:
                return new CompactDataFileTaskInfo(TableIdentifier.create(tableIdentity.getTableSpace(),
                        tableIdentity.getSchema(),
                        tableIdentity.getTableName()));
            case COMPACT_MANIFEST_FILE:
                com.lorbenex.polars.optimizer.CompactManifestFileTaskInfo compactManifestFileTaskInfo = optimizerTaskProto.getCompactManifestFileTaskInfo();
                return new CompactManifestFileTaskInfo(TableIdentifier.create(tableIdentity.getTableSpace(),
                        tableIdentity.getSchema(),
                        tableIdentity.getTableName()),
                        compactManifestFileTaskInfo.getHasSpecId() ? compactManifestFileTaskInfo.getSpecId() : null);
            case EXPIRE_SNAPSHOT:
                com.lorbenex.polars.optimizer.ExpireSnapshotTaskInfo expireSnapshotTaskInfo = optimizerTaskProto.getExpireSnapshotTaskInfo();
                return new ExpireSnapshotTaskInfo(TableIdentifier.create(tableIdentity.getTableSpace(),
                        tableIdentity.getSchema(),
                        tableIdentity.getTableName()),
                        expireSnapshotTaskInfo.getAtLeastRetainNumber() == 0 ? null : expireSnapshotTaskInfo.getAtLeastRetainNumber(),
                        expireSnapshotTaskInfo.getOlderThanTimestamp() == 0 ? null : expireSnapshotTaskInfo.getOlderThanTimestamp());
            case CLEAN_ORPHAN_FILE:
                CleanOrphanFileTaskInfo cleanOrphanFileTaskInfo = optimizerTaskProto.getCleanOrphanFileTaskInfo();
                return new CleanOrphanTaskInfo(TableIdentifier.create(tableIdentity.getTableSpace(),
                        tableIdentity.getSchema(),
                        tableIdentity.getTableName()),
                        cleanOrphanFileTaskInfo.getOlderThanTimestamp() == 0 ? null : cleanOrphanFileTaskInfo.getOlderThanTimestamp());
            // Any proto type without a case here is rejected, and registerTask's catch returns it
            // to the caller as an error.
            default:
                throw new UnsupportedOperationException("Can't support type : " + optimizerTaskProto.getType());
        }
    }
}
