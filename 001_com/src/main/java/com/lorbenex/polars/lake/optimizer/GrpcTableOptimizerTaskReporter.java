/*
 * Client side of the optimizer task protocol. registerTask converts an OptimizerTaskInfo into an
 * OptimizerTaskProto with a per-type info message. It sends that proto together with this node's
 * role identity over a blocking gRPC stub and returns the server's boolean answer. failedTask and
 * completeTask send only the task name, so the server must match them to a registration by that
 * name. The per-type branches require the task's runtime class to match its type field, or the
 * argument check throws before anything is sent.
 */
package com.lorbenex.polars.lake.optimizer;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.optimizer.CleanOrphanFileTaskInfo;
import com.lorbenex.polars.optimizer.OptimizerTaskManagerServiceGrpc;
import com.lorbenex.polars.optimizer.OptimizerTaskProto;
import com.lorbenex.polars.optimizer.OptimizerTaskType;
import com.lorbenex.polars.optimizer.RegisterTaskRequest;
import com.lorbenex.polars.optimizer.SnapRoleIdentityProto;
import com.lorbenex.polars.protobuf.BoolValue;
import com.lorbenex.polars.protobuf.StringValue;
import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Optional;

public class GrpcTableOptimizerTaskReporter implements TableOptimizerTaskReportClient {

    /**
     * Sent with every registration request; failure and completion calls do not carry it.
     */
    private final SnapRoleIdentity snapRoleIdentity;

    private final OptimizerTaskManagerServiceGrpc.OptimizerTaskManagerServiceBlockingStub blockingStub;

    public GrpcTableOptimizerTaskReporter(
            SnapRoleIdentity snapRoleIdentity,
            OptimizerTaskManagerServiceGrpc.OptimizerTaskManagerServiceBlockingStub blockingStub) {
        this.snapRoleIdentity = snapRoleIdentity;
        this.blockingStub = blockingStub;
    }

    @Override
    public boolean registerTask(String taskName, OptimizerTaskInfo optimizerTask) {
        OptimizerTaskProto.Builder optimizerTaskProtoBuilder = OptimizerTaskProto.newBuilder()
                .setTableIdentity(TableIdentifierProto.newBuilder()
                        .setTableSpace(optimizerTask.tableIdentifier.getTableSpaceName())
                        .setSchema(optimizerTask.tableIdentifier.getSchemaName())
                        .setTableName(optimizerTask.tableIdentifier.getTableName())
                        .build())
                .setTaskName(taskName);
        switch (optimizerTask.type) {
            case COMPACT_DATA_FILE:
                optimizerTaskProtoBuilder.setType(OptimizerTaskType.COMPACT_DATA_FILE);
                // Data-file compaction has no parameters, so an empty info message is attached.
                optimizerTaskProtoBuilder.setCompactDataFileTaskInfo(com.lorbenex.polars.optimizer.CompactDataFileTaskInfo.newBuilder().build());
                break;
            case COMPACT_MANIFEST_FILE:
                optimizerTaskProtoBuilder.setType(OptimizerTaskType.COMPACT_MANIFEST_FILE);
                Optional<CompactManifestFileTaskInfo> info = optimizerTask.unwrap(CompactManifestFileTaskInfo.class);
                // Rejects a task whose type says manifest compaction but whose unwrap to
                // CompactManifestFileTaskInfo comes back empty.
                Preconditions.checkArgument(info.isPresent());
                com.lorbenex.polars.optimizer.CompactManifestFileTaskInfo.Builder builder1 = com.lorbenex.polars.optimizer.CompactManifestFileTaskInfo.newBuilder();
                if (info.get().getSpecId().isPresent()) {
                    // The flag is set alongside the id because the service reads specId only when
                    // hasSpecId is true; without it a spec id of 0 would be lost.
                    builder1.setHasSpecId(true).setSpecId(info.get().getSpecId().get());
                } else {
                    builder1.setHasSpecId(false);
                }
                optimizerTaskProtoBuilder.setCompactManifestFileTaskInfo(builder1
                        .build());
                break;
            case CLEAN_ORPHAN_FILE:
                optimizerTaskProtoBuilder.setType(OptimizerTaskType.CLEAN_ORPHAN_FILE);
                Optional<CleanOrphanTaskInfo> cleanInfo = optimizerTask.unwrap(CleanOrphanTaskInfo.class);
                Preconditions.checkArgument(cleanInfo.isPresent());
                CleanOrphanFileTaskInfo.Builder cleanBuilder = CleanOrphanFileTaskInfo.newBuilder();
                // Left unset when absent. The service treats 0 as absent, so an explicit cutoff of
                // 0 arrives as no cutoff.
                cleanInfo.get().getOlderThanTimestamp().ifPresent(cleanBuilder::setOlderThanTimestamp);
                optimizerTaskProtoBuilder.setCleanOrphanFileTaskInfo(cleanBuilder.build());
                break;
            case EXPIRE_SNAPSHOT:
                optimizerTaskProtoBuilder.setType(OptimizerTaskType.EXPIRE_SNAPSHOT);
                com.lorbenex.polars.optimizer.ExpireSnapshotTaskInfo.Builder expireBuilder = com.lorbenex.polars.optimizer.ExpireSnapshotTaskInfo.newBuilder();
                Optional<ExpireSnapshotTaskInfo> expireInfo = optimizerTask.unwrap(ExpireSnapshotTaskInfo.class);
                Preconditions.checkArgument(expireInfo.isPresent());
                // The retain count can be null, hence the wrap. A count of 0 is likewise read back
                // as null by the service.
                Optional.ofNullable(expireInfo.get().getAtLeastNumber()).ifPresent(expireBuilder::setAtLeastRetainNumber);
                expireInfo.get().getOlderThanTimestamp().ifPresent(expireBuilder::setOlderThanTimestamp);
                optimizerTaskProtoBuilder.setExpireSnapshotTaskInfo(expireBuilder.build());
                break;
            // All four current OptimizerType constants have cases. A new constant needs a case
            // here and in the service's proto2Object, or it is rejected at this point.
            default:
                throw new UnsupportedOperationException("Can't support type : " + optimizerTask.type);
        }
        // Blocking unary call. The server's boolean is returned unchanged, and a server-side error
        // surfaces as an exception thrown from the stub.
        BoolValue boolValue = blockingStub
                .registerTask(RegisterTaskRequest.newBuilder()
                        .setSnapRoleIdentity(SnapRoleIdentityProto.newBuilder()
                                .setUuid(snapRoleIdentity.uuid)
                                .setRoleName(snapRoleIdentity.getRoleName())
                                .setVersion(snapRoleIdentity.getVersion()).build())
                        .setOptimizerTaskProto(optimizerTaskProtoBuilder.build())
                        .build());
        return boolValue.getValue();
    }

    /**
     * Reports a failure by task name alone; the server resolves which task it means.
     */
    @Override
    public void failedTask(String taskName) {
        blockingStub.failedTask(StringValue.newBuilder().setValue(taskName).build());
    }

    /**
     * Reports completion by task name alone, mirroring failedTask.
     */
    @Override
    public void completeTask(String taskName) {
        blockingStub.completeTask(StringValue.newBuilder().setValue(taskName).build());
    }

}
