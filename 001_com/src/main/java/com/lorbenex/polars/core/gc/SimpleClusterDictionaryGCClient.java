/*
 * Sends a blocking gRPC request asking workers to drop dictionary data for one table space,
 * identifying each dictionary by its sequence id.
 */
package com.lorbenex.polars.core.gc;

import com.lorbenex.polars.core.gc.proto.TableGc;
import com.lorbenex.polars.core.gc.proto.WorkerGCServiceGrpc;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.spi.data.dic.DictionaryId;

import io.grpc.ManagedChannel;
import io.grpc.StatusRuntimeException;

public class SimpleClusterDictionaryGCClient implements ClusterDictionaryGCClient {

    private final WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub;

    public SimpleClusterDictionaryGCClient(WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub) {
        this.stub = stub;
    }

    /**
     * Package-private factory that wraps the given channel in a new blocking stub; this client
     * never closes that channel.
     */
    static SimpleClusterDictionaryGCClient create(ManagedChannel channel) {
        WorkerGCServiceGrpc.WorkerGCServiceBlockingStub stub = WorkerGCServiceGrpc.newBlockingStub(channel);
        return new SimpleClusterDictionaryGCClient(stub);
    }

    @Override
    public void removeDictionary(String tableSpace, DictionaryId... ids) {
        TableGc.DroppedDictionaryIdProto.Builder builder = TableGc.DroppedDictionaryIdProto.newBuilder();
        builder.setTableSpace(tableSpace);
        // An empty ids array still sends a request, carrying only the table space.
        for (DictionaryId id : ids) {
            builder.addDictionaryIds(id.getSequenceId());
        }
        try {
            stub.dropDictionaryData(builder.build());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }
}
