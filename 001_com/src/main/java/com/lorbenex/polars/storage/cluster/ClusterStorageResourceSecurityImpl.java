/*
 * Exposes the cluster storage permission service over gRPC by turning each request into a call on
 * one shared ClusterStoragePermissionManager. The three apply handlers convert the proto table
 * identity, role and, for readers and writers, columns into domain objects. They ask the manager
 * for the permission and turn the returned ConflictResult into a PermissionResultProto. The three
 * release handlers convert the role and table, pass them to the manager with the resource id and
 * answer with Empty. On success a handler sends one message and then completes; if anything in its
 * body throws, the error is logged and routed to ProtoThrowableUtils.onErrorInner.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.proto.cluster.ClusterStorageSecurityServiceGrpc;
import com.lorbenex.polars.proto.cluster.StorageSecurity;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import io.grpc.stub.StreamObserver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClusterStorageResourceSecurityImpl extends ClusterStorageSecurityServiceGrpc.ClusterStorageSecurityServiceImplBase {

    private static final Logger LOGGER =  LoggerFactory.getLogger(ClusterStorageResourceSecurityImpl.class);

    /**
     * The only state this class holds; every handler delegates to it, so nothing else is kept
     * between calls.
     */
    private final ClusterStoragePermissionManager storagePermissionManager;

    public ClusterStorageResourceSecurityImpl(ClusterStoragePermissionManager storagePermissionManager) {
        this.storagePermissionManager = storagePermissionManager;
    }

    @Override
    public void applyOutputPermission(StorageSecurity.ApplyOutputPermissionArgumentProto request, StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
        try {
            // Conversion happens inside the try so that a malformed identity, role or column
            // reaches the error path instead of escaping the gRPC handler.
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            SnapRoleIdentity snapRoleIdentity = ProtoUtils.covertSnapRoleIdentityProto(request.getSnapRole());
            // Columns are copied in request order; a request with no columns yields an empty
            // array, never null.
            int columnsCount = request.getColumnsCount();
            Column[] columns = new Column[columnsCount];
            for (int i = 0; i < columnsCount; i++) {
                columns[i] = ProtoUtils.covertColumnProto(request.getColumns(i));
            }
            // The request's resource id is passed first and unchanged; writers are identified by a
            // plain TableIdentity, while readers below use a SnapTableIdentity.
            ConflictResult conflictResult = storagePermissionManager.applyWriterPermission(request.getResourceId(), snapRoleIdentity, tableIdentity, columns);
            StorageSecurity.PermissionResultProto.Builder builder = StorageSecurity.PermissionResultProto.newBuilder();
            // A conflict comes back as a normal response with success false and the conflict text,
            // not as a gRPC error; for example, a writer clash on id r1 held by role R on table T
            // yields 'The [WRITER] resource:[r1] hold by table:[T] node:[[R]]'.
            if (conflictResult.isConflict()) {
                builder.setSuccess(false);
                builder.setFailedMessage(conflictResult.toString());
            } else {
                builder.setSuccess(true);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void applyInputPermission(StorageSecurity.ApplyInputPermissionArgumentProto request, StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
        try {
            // Readers are identified by a snapshot table identity, unlike writers and cleaners,
            // which use a plain TableIdentity.
            SnapTableIdentity tableIdentity = ProtoUtils.covertSnapTableIdentityProto(request.getSnapTableIdentity());
            SnapRoleIdentity snapRoleIdentity = ProtoUtils.covertSnapRoleIdentityProto(request.getSnapRole());
            int columnsCount = request.getColumnsCount();
            Column[] columns = new Column[columnsCount];
            for (int i = 0; i < columnsCount; i++) {
                columns[i] = ProtoUtils.covertColumnProto(request.getColumns(i));
            }
            ConflictResult conflictResult = storagePermissionManager.applyReaderPermission(request.getResourceId(), snapRoleIdentity, tableIdentity, columns);
            StorageSecurity.PermissionResultProto.Builder builder = StorageSecurity.PermissionResultProto.newBuilder();
            if (conflictResult.isConflict()) {
                builder.setSuccess(false);
                builder.setFailedMessage(conflictResult.toString());
            } else {
                builder.setSuccess(true);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void applyCleanerPermission(StorageSecurity.ApplyCleanerPermissionArgumentProto request, StreamObserver<StorageSecurity.PermissionResultProto> responseObserver) {
        try {
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            SnapRoleIdentity snapRoleIdentity = ProtoUtils.covertSnapRoleIdentityProto(request.getSnapRole());
            // Cleaner requests carry no columns; only the resource id, role and table go to the
            // manager.
            ConflictResult conflictResult = storagePermissionManager.applyCleanerPermission(request.getResourceId(), snapRoleIdentity, tableIdentity);
            StorageSecurity.PermissionResultProto.Builder builder = StorageSecurity.PermissionResultProto.newBuilder();
            if (conflictResult.isConflict()) {
                builder.setSuccess(false);
                builder.setFailedMessage(conflictResult.toString());
            } else {
                builder.setSuccess(true);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void releaseOutputPermission(StorageSecurity.ReleaseResourceArgumentProto request, StreamObserver<Empty> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = ProtoUtils.covertSnapRoleIdentityProto(request.getSnapRole());
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            // Release calls take the role, then the table, then the resource id, a different order
            // from the apply calls, which put the resource id first.
            storagePermissionManager.releaseWriterPermission(snapRoleIdentity, tableIdentity, request.getResourceId());
            StorageSecurity.PermissionResultProto.Builder builder = StorageSecurity.PermissionResultProto.newBuilder();
            // A release returns no result; the client gets an empty message once the manager call
            // returns without throwing.
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void releaseInputPermission(StorageSecurity.ReleaseResourceArgumentProto request, StreamObserver<Empty> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = ProtoUtils.covertSnapRoleIdentityProto(request.getSnapRole());
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            // Same flow as releaseOutputPermission, using a plain TableIdentity even though
            // applyInputPermission takes a SnapTableIdentity.
            storagePermissionManager.releaseReaderPermission(snapRoleIdentity, tableIdentity, request.getResourceId());
            StorageSecurity.PermissionResultProto.Builder builder = StorageSecurity.PermissionResultProto.newBuilder();
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void releaseCleanerPermission(StorageSecurity.ReleaseResourceArgumentProto request, StreamObserver<Empty> responseObserver) {
        try {
            SnapRoleIdentity snapRoleIdentity = ProtoUtils.covertSnapRoleIdentityProto(request.getSnapRole());
            TableIdentity tableIdentity = ProtoUtils.covertTableIdentityProto(request.getTableIdentity());
            // Like the other releases, this reports only completion or an error, never a conflict.
            storagePermissionManager.releaseCleanerPermission(snapRoleIdentity, tableIdentity, request.getResourceId());
            StorageSecurity.PermissionResultProto.Builder builder = StorageSecurity.PermissionResultProto.newBuilder();
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
