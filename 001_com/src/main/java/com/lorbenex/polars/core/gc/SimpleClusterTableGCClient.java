/*
 * Translates table garbage-collection requests into blocking gRPC calls to a worker service: one
 * drops selected data blocks per column, the other drops a table's data under a path. Both build
 * the same table identity message from space, schema, name and uuid, send one request per call,
 * and rethrow gRPC status failures as the exception returned by ProtoThrowableUtils.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.Column;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.core.gc.proto.TableGc;
import com.lorbenex.polars.core.gc.proto.WorkerGCServiceGrpc;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.tools.TableIdentity;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.StatusRuntimeException;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * 最简单的表垃圾回收，只执行一条操作
 */
public class SimpleClusterTableGCClient implements ClusterTableGCClient {

    private final WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub;

    public SimpleClusterTableGCClient(WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub) {
        this.stub = stub;
    }

    /**
     * Builds its own plaintext channel to the given host and port, unlike create, which reuses a
     * channel supplied by the caller.
     */
    public static ClusterTableGCClient create4Test(String ip, int port) {
        ManagedChannel channel = ManagedChannelBuilder.forAddress(ip, port).usePlaintext().build();
        WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub = WorkerGCServiceGrpc
                .newBlockingStub(channel);
        return new SimpleClusterTableGCClient(stub);
    }

    public static ClusterTableGCClient create(ManagedChannel channel) {
        WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub = WorkerGCServiceGrpc.newBlockingStub(channel);
        return new SimpleClusterTableGCClient(stub);
    }

    @Override
    public void removeBlock(String taskName, String tableSpace, String schemaName, String tableName, String tableUuid,
                            Map<Column, Set<Long>> uselessColumnBlock) throws IOException {
        TableGc.DroppedTableBlockProto.Builder builder = TableGc.DroppedTableBlockProto.newBuilder();
        TableGc.DroppedTableIdentityProto tableIdentityProto = TableGc.DroppedTableIdentityProto.newBuilder()
                .setTableName(tableName)
                .setTableSchema(schemaName)
                .setTableSpace(tableSpace)
                .setTableUuid(tableUuid)
                .build();
        builder.setDroppedTableIdentity(tableIdentityProto);
        // Each map entry becomes one column message carrying the column name, its serial position
        // and all its block ids; for example two columns with blocks {1,2} and {7} yield two
        // entries holding two and one ids. An empty map sends only the identity.
        uselessColumnBlock.forEach((column, longs) ->
                builder.addDroppedColumnBlockIds(TableGc.DroppedColumnBlockProto.newBuilder()
                        .setColumnName(column.name)
                        .setColumnSerial(column.serialPosition)
                        .addAllBlockIds(longs)
                        .build()));
        try {
            stub.dropColumnsBlockData(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void removeTableData(TableIdentity tableIdentity, XPath path) {
        TableGc.DroppedTableDataArgumentProto.Builder builder = TableGc.DroppedTableDataArgumentProto.newBuilder();
        TableGc.DroppedTableIdentityProto tableIdentityProto = TableGc.DroppedTableIdentityProto.newBuilder()
                .setTableSpace(tableIdentity.tableSpace)
                .setTableSchema(tableIdentity.schemaName)
                .setTableName(tableIdentity.name)
                .setTableUuid(tableIdentity.uuid)
                .build();
        // The path is sent in its string form, so the worker receives whatever XPath.toString
        // produces.
        builder.setTable(tableIdentityProto).setXpath(path.toString());
        try {
            stub.dropTableData(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }
}
