/*
 * Carries out the removal as one blocking gRPC call per invocation, serializing each id with
 * IndexIds.toBytes into a single DroppedIndexIdProto for the table space.
 */
package com.lorbenex.polars.core.gc.index;

import com.lorbenex.polars.core.gc.proto.TableGc;
import com.lorbenex.polars.core.gc.proto.WorkerGCServiceGrpc;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.index.IndexIds;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class SimpleClusterIndexGCClient implements ClusterIndexGCClient {
    private final WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub;

    public SimpleClusterIndexGCClient(WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub) {
        this.stub = stub;
    }

    /**
     * Builds a blocking stub over the given channel; this client never closes the channel.
     */
    public static SimpleClusterIndexGCClient create(ManagedChannel channel) {
        WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub = WorkerGCServiceGrpc.newBlockingStub(channel);
        return new SimpleClusterIndexGCClient(stub);
    }

    @Override
    public void removeIndex(String tableSpace, IndexId... ids) {
        TableGc.DroppedIndexIdProto.Builder builder = TableGc.DroppedIndexIdProto.newBuilder();
        builder.setTableSpace(tableSpace);
        for (IndexId id : ids) {
            builder.addIndexIds(ByteString.copyFrom(IndexIds.toBytes(id)));
        }
        // A gRPC status failure is converted by ProtoThrowableUtils and rethrown, so
        // ClusterIndexGC sees an exception and treats the whole batch as failed.
        try {
            stub.dropIndexData(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }
}
