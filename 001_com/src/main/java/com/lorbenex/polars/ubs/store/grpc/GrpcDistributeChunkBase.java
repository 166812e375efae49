/*
 * Serves the chunk store's gRPC service from a local VCSChunkFileSystem. Each handler turns the
 * request's path string into an XPath, opens the file, fills one response and sends it with onNext
 * followed by onCompleted. Any Throwable is logged and passed to ProtoThrowableUtils.onError, so
 * the caller receives an error instead of a reply. A missing file is handled per call: most
 * handlers throw FileNotFoundException into that error path, getChunk answers exist=false,
 * fileExist answers false and createFile creates the file.
 */
package com.lorbenex.polars.ubs.store.grpc;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.tools.Reference;
import com.lorbenex.polars.ubs.GrpcStoreBoolResult;
import com.lorbenex.polars.ubs.GrpcStoreChunkIdsResult;
import com.lorbenex.polars.ubs.GrpcStoreChunkInfoProto;
import com.lorbenex.polars.ubs.GrpcStoreChunkProto;
import com.lorbenex.polars.ubs.GrpcStorePathProto;
import com.lorbenex.polars.ubs.GrpcStoreServiceGrpc;
import com.lorbenex.polars.ubs.store.ChunkFile;
import com.lorbenex.polars.ubs.store.ChunkReader;
import com.lorbenex.polars.ubs.store.ChunkWriter;
import com.lorbenex.polars.ubs.store.vcs.VCSChunkFileSystem;

import io.grpc.stub.StreamObserver;

import java.io.FileNotFoundException;
import java.nio.ByteBuffer;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GrpcDistributeChunkBase extends GrpcStoreServiceGrpc.GrpcStoreServiceImplBase{


    private static final Logger LOGGER = LoggerFactory.getLogger(GrpcDistributeChunkBase.class);

    /**
     * The store that every handler reads from and writes to, using the path from each request.
     */
    private final VCSChunkFileSystem fileSystem;


    public GrpcDistributeChunkBase(VCSChunkFileSystem fileSystem){
        this.fileSystem  = fileSystem;
    }

    //实现相关接口的远程调用
    @Override
    public void getFileChunks(GrpcStorePathProto request, StreamObserver<GrpcStoreChunkIdsResult> responseObserver) {
        // Returns every chunk id of the file, in the order chunkIds() gives them. An existing file
        // with no chunks yields an empty list.
        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreChunkIdsResult.Builder builder = GrpcStoreChunkIdsResult.newBuilder();
            if (chunkFile.isPresent()){
                long[] longs = chunkFile.get().chunkIds();
                for (int i = 0; i < longs.length; i++) {
                    builder.addChunkIds(longs[i]);
                }
            } else {
                // Thrown inside the try so that a missing file reaches the client as an error
                // rather than as an empty id list.
                throw new FileNotFoundException("Path:" + path.toString());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            // Catching Throwable also routes Errors to the client, so the call is always ended
            // with either a reply or an error.
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Sends the file's current maximum chunk id as the only entry of the id list.
     * GrpcDistributedClient.getMaxChunk reads index 0 of that list.
     */
    @Override
    public void getFileMaxChunk(GrpcStorePathProto request, StreamObserver<GrpcStoreChunkIdsResult> responseObserver) {
        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreChunkIdsResult.Builder builder = GrpcStoreChunkIdsResult.newBuilder();
            if (chunkFile.isPresent()){
                builder.addChunkIds(chunkFile.get().getCurrentMaxChunkId());
            } else {
                throw new FileNotFoundException("Path:" + path.toString());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Answers whether the file's chunk id list holds the requested id, using a linear scan. A
     * missing id gives false, while a missing file gives an error.
     */
    @Override
    public void containChunk(GrpcStoreChunkInfoProto request, StreamObserver<GrpcStoreBoolResult> responseObserver) {

        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreBoolResult.Builder builder = GrpcStoreBoolResult.newBuilder();
            long chunkId = request.getChunkId();
            if (chunkFile.isPresent()){
                long[] longs = chunkFile.get().chunkIds();
                boolean exist = false;
                for (int i = 0; i < longs.length; i++) {
                    if (longs[i] == chunkId){
                        exist = true;
                        break;
                    }
                }
                builder.setValue(exist);
            } else {
                throw new FileNotFoundException("Path:" + path.toString());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Unlike the other reads, a missing file is not an error here: the reply carries exist=false
     * and no data.
     */
    @Override
    public void getChunk(GrpcStoreChunkInfoProto request, StreamObserver<GrpcStoreChunkProto> responseObserver) {
        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreChunkProto.Builder builder = GrpcStoreChunkProto.newBuilder();
            long chunkId = request.getChunkId();
            if (chunkFile.isPresent()){
                // Starts with a 1024-byte buffer wrapped in a Reference. readTo may put a larger
                // buffer into the reference, so the buffer is read back from the reference after
                // the call.
                Reference<ByteBuffer> byteBufferReference = Reference.wrap(ByteBuffer.allocate(1024));
                try (ChunkReader chunkReader = chunkFile.get().openReader(new long[]{chunkId})) {
                    chunkReader.readTo(chunkId,byteBufferReference);
                    ByteBuffer byteBuffer = byteBufferReference.get();
                    // flip sets the limit to the number of bytes written. For example, 300 bytes
                    // written into the 1024-byte buffer give limit 300 and a 300-byte array.
                    byteBuffer.flip();
                    byte[] data = new byte[byteBuffer.remaining()];
                    byteBuffer.position(0);
                    byteBuffer.get(data);
                    builder.setExist(true);
                    builder.setData( ByteString.copyFrom(data));
                }
            } else {
                builder.setExist(false);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Writes the request's bytes under its chunk id through a new writer, which try-with-resources
     * closes before the reply is sent. A missing file is reported as an error.
     */
    @Override
    public void addChunk(GrpcStoreChunkProto request, StreamObserver<GrpcStoreBoolResult> responseObserver) {
        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreBoolResult.Builder builder = GrpcStoreBoolResult.newBuilder();
            long chunkId = request.getChunkId();
            if (chunkFile.isPresent()){
                try (ChunkWriter chunkWriter = chunkFile.get().openWriter()) {
                    chunkWriter.write(chunkId,request.getData().toByteArray());
                }
            } else {
                throw new FileNotFoundException("Path:" + path.toString());
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Throws outside the try/catch used by the other handlers, so responseObserver is never called
     * from this method.
     */
    @Override
    public void deleteBlock(GrpcStoreChunkInfoProto request, StreamObserver<GrpcStoreBoolResult> responseObserver) {
        //分布式系统不支持删除区块
        throw new UnsupportedOperationException();
    }

    /**
     * Reports only whether the path opens; a missing file is never an error here.
     */
    @Override
    public void fileExist(GrpcStorePathProto request, StreamObserver<GrpcStoreBoolResult> responseObserver) {
        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreBoolResult.Builder builder = GrpcStoreBoolResult.newBuilder();
            if (chunkFile.isPresent()){
                builder.setValue(true);
            } else {
                builder.setValue(false);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }

    /**
     * Replies true only when this call created the file, and false when the file could already be
     * opened.
     */
    @Override
    public void createFile(GrpcStorePathProto request, StreamObserver<GrpcStoreBoolResult> responseObserver) {
        try {
            XPath path = XPath.get(request.getPath());
            Optional<ChunkFile> chunkFile = fileSystem.open(path);
            GrpcStoreBoolResult.Builder builder = GrpcStoreBoolResult.newBuilder();
            if (chunkFile.isPresent()){
                builder.setValue(false);
            } else {
                fileSystem.create(path);
                builder.setValue(true);
            }
            responseObserver.onNext(builder.build());
            responseObserver.onCompleted();
        } catch (Throwable t){
            LOGGER.error(t.getMessage(),t);
            ProtoThrowableUtils.onError(responseObserver,t);
        }
    }
}
