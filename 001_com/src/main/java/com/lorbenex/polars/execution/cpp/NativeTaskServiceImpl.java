/*
 * Serves the gRPC callbacks the native engine makes while a query runs: block-scan lifecycle and
 * descriptors, column dictionaries, remote-source blocks, and result blocks plus the finish signal
 * for the result pipeline. Each call looks up its NativeQueryTask by the request's task id in the
 * static registry that NativeTaskScheduler.runQuery fills. It then delegates to the task or one of
 * its scanners, sends one response and completes. A throwable is logged and handed to
 * ProtoThrowableUtils to return to the caller as an error. Scanners are addressed by the id
 * createBlockScan returns, so that call must precede the open, next, dictionary and close calls
 * for the same scanner.
 */
package com.lorbenex.polars.execution.cpp;

import com.lorbenex.polars.api.proto.SnapTableIdentityProto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.execution.SafeBlockPipeline;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.nativebridge.BlockIterateResponse;
import com.lorbenex.polars.nativebridge.BlockScanRequest;
import com.lorbenex.polars.nativebridge.CreateBlockScanRequest;
import com.lorbenex.polars.nativebridge.CreateBlockScanResponse;
import com.lorbenex.polars.nativebridge.DictionaryRequest;
import com.lorbenex.polars.nativebridge.NativeTaskServiceGrpc;
import com.lorbenex.polars.nativebridge.PushQueryResultBlockRequest;
import com.lorbenex.polars.nativebridge.RemoteSourceNextBlockResponse;
import com.lorbenex.polars.nativebridge.RemoteSourceRequest;
import com.lorbenex.polars.nativebridge.TaskFinishRequest;
import com.lorbenex.polars.proto.v2.table.ColumnProto;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.protobuf.Empty;
import com.lorbenex.polars.protobuf.UnsafeByteOperations;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.tools.SnapTableIdentity;
import com.lorbenex.polars.transform.proto.Transform2ProtoUtils;

import io.grpc.netty.shaded.io.netty.buffer.ByteBufOutputStream;
import io.grpc.netty.shaded.io.netty.buffer.Unpooled;
import io.grpc.stub.StreamObserver;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NativeTaskServiceImpl extends NativeTaskServiceGrpc.NativeTaskServiceImplBase {

    private static final Logger LOGGER = LoggerFactory.getLogger(NativeTaskServiceImpl.class);

    /**
     * Rebuilds the table identity from its proto fields, unboxes the serial list into a long
     * array, and has the task create a scanner. The scanner id is returned in the response's
     * sourceId field.
     */
    @Override
    public void createBlockScan(CreateBlockScanRequest request, StreamObserver<CreateBlockScanResponse> responseObserver) {
        try {
            SnapTableIdentityProto snapTableIdentityProto = request.getSnapTable();
            SnapTableIdentity snapTableIdentity = new SnapTableIdentity(
                    snapTableIdentityProto.getTableSpace(),
                    snapTableIdentityProto.getSchemaName(),
                    snapTableIdentityProto.getTableName(),
                    snapTableIdentityProto.getUuid(),
                    snapTableIdentityProto.getVersion());
            long[] serials = request.getSerialsList().stream().mapToLong(Long::longValue).toArray();
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            // The task id is passed again so the new scanner knows which task it belongs to.
            long scannerId = task.createBlockScan(snapTableIdentity, serials, request.getTaskId());
            responseObserver.onNext(CreateBlockScanResponse.newBuilder().setSourceId(scannerId).build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void openBlockScan(BlockScanRequest request, StreamObserver<Empty> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            NativeBlockScanner scanner = task.getNativeBlockScan(request.getScannerId());
            scanner.open();
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Returns the scanner's next block descriptor, or a finished marker when the scan has no more
     * blocks.
     */
    @Override
    public void nextBlockScan(BlockScanRequest request, StreamObserver<BlockIterateResponse> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            NativeBlockScanner scanner = task.getNativeBlockScan(request.getScannerId());
            com.lorbenex.polars.execution.cpp.BlockIterateResult result = scanner.nextBlockDescriptor();
            // A finished response carries only the flag. Otherwise the descriptor bytes are copied
            // into the response.
            if (result.isFinished()) {
                responseObserver.onNext(BlockIterateResponse.newBuilder()
                        .setFinished(result.isFinished())
                        .build());
            } else {
                responseObserver.onNext(BlockIterateResponse.newBuilder()
                        .setFinished(result.isFinished())
                        .setDescriptorData(ByteString.copyFrom(result.getData()))
                        .build());
            }
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    @Override
    public void closeBlockScan(BlockScanRequest request, StreamObserver<Empty> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            task.closeNativeBlockScan(request.getScannerId());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    /**
     * Serializes one column's dictionary from the scanner and returns it as raw stream bytes.
     */
    @Override
    public void getDictionary(DictionaryRequest request, StreamObserver<ColumnProto> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            NativeBlockScanner scanner = task.getNativeBlockScan(request.getScannerId());
            DataColumn dict = scanner.getDictionary(request.getColumnSerial());
            // The retained size, cast to int, only sets the initial capacity. The unpooled Netty
            // buffer grows if serialization writes more.
            ByteBufOutputStream output = new ByteBufOutputStream(Unpooled.buffer((int) dict.getRetainedSize()));
            DataColumnSerde.serialize(dict, output);
            responseObserver.onNext(ColumnProto.newBuilder()
                    .setSteamData(UnsafeByteOperations.unsafeWrap(output.buffer().nioBuffer()))
                    .build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void openRemoteSource(RemoteSourceRequest request, StreamObserver<Empty> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            task.openSource(request.getSourceId());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Returns the source's next block converted to proto form. When the Optional is empty, the
     * response has no block set.
     */
    @Override
    public void nextRemoteSourceBlock(RemoteSourceRequest request, StreamObserver<RemoteSourceNextBlockResponse> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            Optional<Block> blockOptional = task.getSourceNextBlock(request.getSourceId());
            if (blockOptional.isPresent()) {
                responseObserver.onNext(RemoteSourceNextBlockResponse.newBuilder()
                        .setBlock(Transform2ProtoUtils.transformBlock(blockOptional.get()))
                        .build());
            } else {
                responseObserver.onNext(RemoteSourceNextBlockResponse.newBuilder().build());
            }
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    @Override
    public void closeRemoteSource(RemoteSourceRequest request, StreamObserver<Empty> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            task.closeSource(request.getSourceId());
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Converts the pushed proto block and puts it into the task's result pipeline.
     */
    @Override
    public void pushNativeQueryResultBlock(PushQueryResultBlockRequest request, StreamObserver<Empty> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            SafeBlockPipeline pipeline = task.getResultPipeline();
            // When the consumer has already reached a terminal state, the producer is cancelled
            // first, and the put below still runs.
            if (pipeline.isConsumerTerminalState()) {
                pipeline.cancelProducer(String.format("Cancel task[%s].", task.getExecutionTask().getJob().getName()));
            }
            pipeline.put(Optional.of(Proto2API.transformBlock(request.getBlock())));
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }

    /**
     * Marks the result pipeline's producer finished. The runQuery task also calls finishProducer
     * once the runner returns.
     */
    @Override
    public void finishNativeQuery(TaskFinishRequest request, StreamObserver<Empty> responseObserver) {
        try {
            NativeQueryTask task = NativeQueryTask.getTask(request.getTaskId());
            SafeBlockPipeline pipeline = task.getResultPipeline();
            pipeline.finishProducer();
            responseObserver.onNext(Empty.newBuilder().build());
            responseObserver.onCompleted();
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onErrorInner(responseObserver, t);
        }
    }
}
