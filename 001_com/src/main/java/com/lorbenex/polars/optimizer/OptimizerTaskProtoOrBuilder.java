/*
 * Read-only accessors shared by an optimizer task message and its builder, so callers can inspect
 * the task name, target table, task type and one task-specific settings object without knowing
 * which of the two they hold.
 */
package com.lorbenex.polars.optimizer;

import com.lorbenex.polars.api.proto.TableIdentifierProto;
import com.lorbenex.polars.api.proto.TableIdentifierProtoOrBuilder;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.MessageOrBuilder;

public interface OptimizerTaskProtoOrBuilder extends MessageOrBuilder {
    /**
     * Tells which task-specific info variant, if any, is set; check it or the matching has method
     * first, since a getter for an unset message field returns a default instance.
     */
    OptimizerTaskProto.OptimizerInfoCase getOptimizerInfoCase();

    CleanOrphanFileTaskInfo getCleanOrphanFileTaskInfo();

    CleanOrphanFileTaskInfoOrBuilder getCleanOrphanFileTaskInfoOrBuilder();

    CompactDataFileTaskInfo getCompactDataFileTaskInfo();

    CompactDataFileTaskInfoOrBuilder getCompactDataFileTaskInfoOrBuilder();

    CompactManifestFileTaskInfo getCompactManifestFileTaskInfo();

    CompactManifestFileTaskInfoOrBuilder getCompactManifestFileTaskInfoOrBuilder();

    ExpireSnapshotTaskInfo getExpireSnapshotTaskInfo();

    ExpireSnapshotTaskInfoOrBuilder getExpireSnapshotTaskInfoOrBuilder();

    String getTaskName();

    /**
     * UTF-8 bytes of the same task name.
     */
    ByteString getTaskNameBytes();

    TableIdentifierProto getTableIdentity();

    TableIdentifierProtoOrBuilder getTableIdentityOrBuilder();

    OptimizerTaskType getType();

    /**
     * Raw enum number behind getType, kept even when the number is not a known constant.
     */
    int getTypeValue();

    boolean hasCleanOrphanFileTaskInfo();

    boolean hasCompactDataFileTaskInfo();

    boolean hasCompactManifestFileTaskInfo();

    boolean hasExpireSnapshotTaskInfo();

    boolean hasTableIdentity();
}
