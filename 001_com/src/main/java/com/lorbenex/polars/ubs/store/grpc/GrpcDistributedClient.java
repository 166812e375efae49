/*
 * Wraps the store service's blocking stub so that each XPath operation becomes one unary call
 * carrying the path as a string, and each response is unpacked into plain Java values. Every
 * method catches any Throwable, logs it through ProtoThrowableUtils and rethrows it unchanged, so
 * callers see the original exception. The client owns its channel: close shuts it down, including
 * a channel passed in from outside.
 */
package com.lorbenex.polars.ubs.store.grpc;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.ubs.GrpcStoreBoolResult;
import com.lorbenex.polars.ubs.GrpcStoreChunkIdsResult;
import com.lorbenex.polars.ubs.GrpcStoreChunkInfoProto;
import com.lorbenex.polars.ubs.GrpcStoreChunkProto;
import com.lorbenex.polars.ubs.GrpcStorePathProto;
import com.lorbenex.polars.ubs.GrpcStoreServiceGrpc;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcDistributedClient implements Closeable {

    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcDistributedClient.class);

    private final GrpcStoreServiceGrpc.GrpcStoreServiceBlockingStub serviceStub;

    private final ManagedChannel channel;

    /**
     * Private; instances come from the two create factories, which build the blocking stub from
     * the channel.
     */
    private GrpcDistributedClient(ManagedChannel channel,
                                  GrpcStoreServiceGrpc.GrpcStoreServiceBlockingStub serviceStub) {
        this.serviceStub = serviceStub;
        this.channel = channel;
    }

    public static GrpcDistributedClient create(String ip,int port){
        // usePlaintext means the connection to ip:port uses no TLS.
        ManagedChannel channel = ManagedChannelBuilder.forAddress(ip, port).usePlaintext().build();
        GrpcStoreServiceGrpc.GrpcStoreServiceBlockingStub metaStub = GrpcStoreServiceGrpc.newBlockingStub(channel);
        return new GrpcDistributedClient(channel, metaStub);
    }

    /**
     * The caller's channel becomes owned by this client: close() shuts it down.
     */
    public static GrpcDistributedClient create(ManagedChannel channel){
        GrpcStoreServiceGrpc.GrpcStoreServiceBlockingStub metaStub = GrpcStoreServiceGrpc.newBlockingStub(channel);
        return new GrpcDistributedClient(channel, metaStub);
    }

    @Override
    public void close() throws IOException {
        // shutdown stops new calls while calls already in progress may finish; it does not wait
        // for them.
        this.channel.shutdown();
    }

    /**
     * Copies the repeated id field into an array of the same length; an existing file with no
     * chunks gives a zero-length array.
     */
    public long[] getChunks(XPath path) {
        try {
            GrpcStoreChunkIdsResult fileChunks = serviceStub.getFileChunks(GrpcStorePathProto.newBuilder().setPath(path.toString()).build());
            int chunkIdsCount = fileChunks.getChunkIdsCount();
            long[] chunkIds = new long[chunkIdsCount];
            for (int i = 0; i < chunkIdsCount; i++) {
                chunkIds[i] = fileChunks.getChunkIds(i);
            }
            return chunkIds;
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            // Rethrowing a Throwable compiles because Java's precise rethrow sees only unchecked
            // exceptions from the try body.
            throw t;
        }
    }

    public long getMaxChunk(XPath path) {
        try {
            GrpcStoreChunkIdsResult fileChunks = serviceStub.getFileMaxChunk(GrpcStorePathProto.newBuilder().setPath(path.toString()).build());
            int chunkIdsCount = fileChunks.getChunkIdsCount();
            Preconditions.checkNotNull(chunkIdsCount == 1);
            // Only the first id is read; the service handler puts exactly one id in this response.
            return fileChunks.getChunkIds(0);
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    public boolean contain(XPath path, long chunkId) {
        try {
            GrpcStoreBoolResult grpcStoreBoolResult = serviceStub.containChunk(
                    GrpcStoreChunkInfoProto.newBuilder()
                            .setPath(path.toString())
                            .setChunkId(chunkId)
                            .build());
            return grpcStoreBoolResult.getValue();
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    public Optional<byte[]> getChunkData(XPath path, long chunkId) {
        try {
            GrpcStoreChunkProto chunk = serviceStub.getChunk(GrpcStoreChunkInfoProto.newBuilder().setPath(path.toString()).setChunkId(chunkId).build());
            // exist=false gives empty. exist=true gives the bytes, which may be a zero-length
            // array.
            if (chunk.getExist()) {
                return Optional.ofNullable(chunk.getData().toByteArray());
            }
            return Optional.empty();
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    public void addChunkData(XPath path, long chunkId, byte[] data) {
        try {
            serviceStub.addChunk(GrpcStoreChunkProto.newBuilder().setPath(path.toString()).setChunkId(chunkId).setData(ByteString.copyFrom(data)).build());
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    /**
     * GrpcDistributeChunkBase.deleteBlock throws UnsupportedOperationException, so this call fails
     * against that service.
     */
    public void delete(XPath path,long chunkId) {
        try {
            serviceStub.deleteBlock(GrpcStoreChunkInfoProto.newBuilder().setPath(path.toString()).setChunkId(chunkId).build());
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    public boolean fileExist(XPath path) {
        try {
            GrpcStoreBoolResult fileExist = serviceStub.fileExist(GrpcStorePathProto.newBuilder().setPath(path.toString()).build());
            return fileExist.getValue();
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    /**
     * The service's true/false reply, which says whether this call created the file, is discarded.
     */
    public void createFile(XPath path) {
        try {
            serviceStub.createFile(GrpcStorePathProto.newBuilder().setPath(path.toString()).build());
        } catch (Throwable t){
            ProtoThrowableUtils.logThrowable(t,LOGGER);
            throw t;
        }
    }

    /**
     * Fails locally, before any remote call is made.
     */
    public void deleteFile(XPath xPath) {
        //分布式状况下不支持删除
        throw new UnsupportedOperationException();
    }
}
