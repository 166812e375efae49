/*
 * Asks the cluster storage security service, through a blocking gRPC stub, for permission to read,
 * write or clean a table on behalf of a versioned role, and later releases that permission. Each
 * apply method converts the role, the table and, for reads and writes, the columns with
 * ProtoUtils. It tags the request with a caller-chosen resource id and maps the reply to a
 * ResourceHandler through covert. Each release method sends the same release message of role,
 * table and resource id. The release methods differ only in which RPC they call.
 */
package com.lorbenex.polars.storage.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.proto.cluster.ClusterStorageSecurityServiceGrpc;
import com.lorbenex.polars.proto.cluster.StorageSecurity;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.tools.TableIdentity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcClusterStorageResourceSecurityClient implements ClusterStorageResourceSecurityClient {
    private final static Logger LOGGER= LoggerFactory.getLogger(GrpcClusterStorageResourceSecurityClient.class);

    private final ClusterStorageSecurityServiceGrpc.ClusterStorageSecurityServiceBlockingStub stub;

    public GrpcClusterStorageResourceSecurityClient(ClusterStorageSecurityServiceGrpc.ClusterStorageSecurityServiceBlockingStub stub) {
        this.stub = stub;
    }


    /**
     * A denial is returned as data, not thrown: the handler gets the reply's success flag and
     * failure message as they arrive.
     */
    private ResourceHandler covert(StorageSecurity.PermissionResultProto permissionResultProto) {
        return new ResourceHandler(permissionResultProto.getSuccess(),permissionResultProto.getFailedMessage());
    }

    @Override
    public ResourceHandler applyOutputHandler(SnapRoleIdentity identity, TableIdentity tableIdentity, Column[] columns, String resourceId) {
        // Write permission needs at least one column. An empty array fails this check before any
        // call is made, and the message names the role and the table.
        Preconditions.checkArgument(columns.length>0,"Node:[%s],Table:[%s]",identity,tableIdentity);

        StorageSecurity.ApplyOutputPermissionArgumentProto.Builder builder = StorageSecurity.ApplyOutputPermissionArgumentProto.newBuilder();
        // The target here is the unversioned TableIdentity. The input request instead names a
        // versioned SnapTableIdentity.
        builder.setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).setSnapRole(ProtoUtils.covertSnapRoleIdentity(identity));
        for (int i=0;i<columns.length;i++){
            // Only each column's name and serial position are sent, because
            // ProtoUtils.covertColumn carries no data type.
            builder.addColumns(ProtoUtils.covertColumn(columns[i]));
        }
        builder.setResourceId(resourceId);
        StorageSecurity.PermissionResultProto permissionResultProto = stub.applyOutputPermission(builder.build());
        return covert(permissionResultProto);
    }

    @Override
    public ResourceHandler applyInputHandler(SnapRoleIdentity identity, SnapTableIdentity snapTableIdentity, Column[] columns, String resourceId) {
        Preconditions.checkArgument(columns.length>0,"Node:[%s],Table:[%s]",identity,snapTableIdentity);

        StorageSecurity.ApplyInputPermissionArgumentProto.Builder builder= StorageSecurity.ApplyInputPermissionArgumentProto.newBuilder();
        // Reads address one specific table version through SnapTableIdentity.
        builder.setSnapTableIdentity(ProtoUtils.covertSnapTableIdentity(snapTableIdentity)).setSnapRole(ProtoUtils.covertSnapRoleIdentity(identity));
        for (int i=0;i<columns.length;i++){
            builder.addColumns(ProtoUtils.covertColumn(columns[i]));
        }
        builder.setResourceId(resourceId);
        StorageSecurity.PermissionResultProto permissionResultProto = stub.applyInputPermission(builder.build());
        return covert(permissionResultProto);
    }

    @Override
    public ResourceHandler applyCleanerHandler(SnapRoleIdentity identity, TableIdentity tableIdentity, String resourceId) {
        // Cleaner permission applies to the whole table, so no columns are sent and no column
        // check is made.
        StorageSecurity.ApplyCleanerPermissionArgumentProto.Builder builder= StorageSecurity.ApplyCleanerPermissionArgumentProto.newBuilder();
        builder.setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).setSnapRole(ProtoUtils.covertSnapRoleIdentity(identity));
        builder.setResourceId(resourceId);
        StorageSecurity.PermissionResultProto permissionResultProto = stub.applyCleanerPermission(builder.build());
        return covert(permissionResultProto);
    }

    @Override
    public void releaseOutputPermission(SnapRoleIdentity identity, TableIdentity tableIdentity, String outputId) {
        StorageSecurity.ReleaseResourceArgumentProto.Builder builder= StorageSecurity.ReleaseResourceArgumentProto.newBuilder();
        builder.setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).setSnapRole(ProtoUtils.covertSnapRoleIdentity(identity));
        // The outputId parameter fills the resourceId field. The input and cleaner releases do the
        // same through their own RPCs.
        builder.setResourceId(outputId);
        stub.releaseOutputPermission(builder.build());
    }

    @Override
    public void releaseInputPermission(SnapRoleIdentity identity, TableIdentity tableIdentity, String outputId) {
        StorageSecurity.ReleaseResourceArgumentProto.Builder builder= StorageSecurity.ReleaseResourceArgumentProto.newBuilder();
        builder.setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).setSnapRole(ProtoUtils.covertSnapRoleIdentity(identity));
        builder.setResourceId(outputId);
        stub.releaseInputPermission(builder.build());
    }

    @Override
    public void releaseCleanerPermission(SnapRoleIdentity identity, TableIdentity tableIdentity, String outputId) {
        StorageSecurity.ReleaseResourceArgumentProto.Builder builder= StorageSecurity.ReleaseResourceArgumentProto.newBuilder();
        builder.setTableIdentity(ProtoUtils.covertTableIdentity(tableIdentity)).setSnapRole(ProtoUtils.covertSnapRoleIdentity(identity));
        builder.setResourceId(outputId);
        stub.releaseCleanerPermission(builder.build());
    }
}
