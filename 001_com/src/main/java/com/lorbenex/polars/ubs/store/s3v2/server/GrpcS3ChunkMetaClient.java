/*
 * Client side of the chunk meta RPCs: each method turns an XPath, sent as its string form, and any
 * chunk ids into a protobuf request, makes one blocking call on the shared stub, and unwraps the
 * reply. Instances come only from the static factories, which accept a ready stub, any gRPC
 * channel, or a host and port for a plaintext channel. The void methods check the reply's boolean
 * flag with Preconditions.checkState, so a false reply becomes a failure instead of being ignored.
 */
package com.lorbenex.polars.ubs.store.s3v2.server;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.sun.ExportContext;
import com.lorbenex.polars.spi.sun.ImportContext;
import com.lorbenex.polars.spi.sun.ParameterManager;
import com.lorbenex.polars.ubs.proto.ChunkMetaRequest;
import com.lorbenex.polars.ubs.proto.ChunkMetaResponse;
import com.lorbenex.polars.ubs.proto.ChunkMetaSaveRequest;
import com.lorbenex.polars.ubs.proto.ChunkMetaSaveResponse;
import com.lorbenex.polars.ubs.proto.DeleteChunksRequest;
import com.lorbenex.polars.ubs.proto.S3ChunkMeta;
import com.lorbenex.polars.ubs.proto.S3ChunkMetaServiceGrpc;

import io.grpc.Channel;
import io.grpc.ClientInterceptor;
import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.util.Optional;
import java.util.Set;

public class GrpcS3ChunkMetaClient implements S3ChunkMetaClient{

    /**
     * The only state, set once at construction and shared by every call.
     */
    private final S3ChunkMetaServiceGrpc.S3ChunkMetaServiceBlockingStub blockingStub;

    private GrpcS3ChunkMetaClient(S3ChunkMetaServiceGrpc.S3ChunkMetaServiceBlockingStub blockingStub) {
        this.blockingStub = blockingStub;
    }

    public static GrpcS3ChunkMetaClient create4Test(String ip, int port) {
        return create4Test(ip, port, null);
    }

    /**
     * Builds a plaintext channel to ip:port, adding the interceptor only when one is given. The
     * shutdown hook closes the channel when the JVM exits, since the client keeps only the stub
     * and never the channel itself.
     */
    public static GrpcS3ChunkMetaClient create4Test(String ip, int port, ClientInterceptor clientInterceptor) {
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forAddress(ip, port).usePlaintext();
        if (clientInterceptor != null) {
            builder.intercept(clientInterceptor);
        }
        ManagedChannel channel = builder.build();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> channel.shutdown()));
        S3ChunkMetaServiceGrpc.S3ChunkMetaServiceBlockingStub metaStub = S3ChunkMetaServiceGrpc.newBlockingStub(channel);
        return GrpcS3ChunkMetaClient.create(metaStub);
    }

    /**
     * Both create overloads end here; the Channel one just wraps the channel in a new blocking
     * stub first.
     */
    public static GrpcS3ChunkMetaClient create(S3ChunkMetaServiceGrpc.S3ChunkMetaServiceBlockingStub blockingStub) {
        return new GrpcS3ChunkMetaClient(blockingStub);
    }

    public static GrpcS3ChunkMetaClient create(Channel channel) {
        return GrpcS3ChunkMetaClient.create(S3ChunkMetaServiceGrpc.newBlockingStub(channel));
    }

    /**
     * Makes two calls when no meta is stored: a read, then a save of an empty meta. The value
     * returned is that locally built empty meta, not a copy read back from the server.
     */
    @Override
    public S3ChunkMeta ensureChunkMeta(XPath xPath) {
        ChunkMetaRequest.Builder requestBuilder = ChunkMetaRequest.newBuilder().setXpath(xPath.toString());
        ChunkMetaResponse response = blockingStub.getChunkMetas(requestBuilder.build());
        if (response.hasMeta()) {
            return response.getMeta();
        } else {
            S3ChunkMeta meta = S3ChunkMeta.newBuilder().build();
            ChunkMetaSaveRequest saveRequestBuilder = ChunkMetaSaveRequest.newBuilder().setMeta(meta).setXpath(xPath.toString()).build();
            ChunkMetaSaveResponse response1 = blockingStub.saveChunkMeta(saveRequestBuilder);
            // A false save reply fails the check, with the xpath in the message.
            Preconditions.checkState( response1.getValue(),"create chunk meta %s failed.", xPath.toString());
            return meta;
        }
    }

    /**
     * Ids are only appended to the request; with none given, the request carries just the xpath.
     * An absent meta maps to an empty Optional rather than null.
     */
    @Override
    public Optional<S3ChunkMeta> getChunkMetas(XPath xPath, long... chunkIds) {
        ChunkMetaRequest.Builder requestBuilder = ChunkMetaRequest.newBuilder().setXpath(xPath.toString());
        for (long chunkId : chunkIds) {
            requestBuilder.addChunkIds(chunkId);
        }
        ChunkMetaResponse response = blockingStub.getChunkMetas(requestBuilder.build());
        if (response.hasMeta()) {
            return Optional.of(response.getMeta());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns the server's flag as is instead of checking it, so the caller decides what a false
     * reply means.
     */
    @Override
    public boolean saveChunkMeta(XPath xPath, S3ChunkMeta meta) {
        ChunkMetaSaveRequest request = ChunkMetaSaveRequest.newBuilder().setXpath(xPath.toString()).setMeta(meta).build();
        return blockingStub.saveChunkMeta(request).getValue();
    }

    /**
     * Removes the whole meta for the xpath; a false reply fails the check.
     */
    @Override
    public void delete(XPath xPath) {
        ChunkMetaRequest request = ChunkMetaRequest.newBuilder().setXpath(xPath.toString()).build();
        ChunkMetaSaveResponse response = blockingStub.deleteChunkMeta(request);
        Preconditions.checkState(response.getValue(), "delete xpath:[%s] failed", xPath.toString());
    }

    /**
     * Sends every id of the set in one request, and an empty set still makes the call. The second
     * placeholder of the error message is filled with the whole request.
     */
    @Override
    public void deleteChunks(XPath path, Set<Long> ids) {
        DeleteChunksRequest deleteChunksRequest = DeleteChunksRequest.newBuilder()
                .addAllChunkIds(ids)
                .setXpath(path.toString())
                .build();

        ChunkMetaSaveResponse response = blockingStub.deleteChunks(deleteChunksRequest);
        Preconditions.checkState(response.getValue(), "delete xpath:[%s] chunks:[%s] error", path, deleteChunksRequest);
    }

    @Override
    public void executeExport(ExportContext context, ParameterManager parameterManager) {
        throw new UnsupportedOperationException("TODO");
    }

    @Override
    public void executeImport(ImportContext context, ParameterManager parameterManager) {
        throw new UnsupportedOperationException("TODO");
    }
}
