/*
 * Fetches data blocks for a task channel from a remote data service over blocking gRPC calls and
 * buffers each fetched batch in a local queue. It then hands the blocks out one per getBlock call.
 * The queue and the isFinish flag are shared by all methods and are not keyed by taskId or
 * channelIdx, so one instance tracks a single stream. isFinish comes from the server's finish
 * marker in getBlock, or is forced true by isOk on an error and by either cancel method.
 * upstreamEmpty reports true only once that flag is set and the buffer is drained.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.data.service.CalculationDataService;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.std.transfer.proto.StdAckRequest;
import com.lorbenex.polars.std.transfer.proto.StdDataChannelIdentity;
import com.lorbenex.polars.std.transfer.proto.StdDataServiceGrpc;
import com.lorbenex.polars.std.transfer.proto.StdGetDataRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetDataResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetTaskStatusRequest;
import com.lorbenex.polars.std.transfer.proto.StdGetTaskStatusResponse;
import com.lorbenex.polars.std.transfer.proto.StdTaskCancelRequest;
import com.lorbenex.polars.std.transfer.proto.StdTaskCancelResponse;
import com.lorbenex.polars.std.transfer.proto.StdTaskServiceGrpc;

import io.grpc.StatusRuntimeException;

import java.util.ArrayDeque;
import java.util.Optional;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SingleCalculationDataService implements CalculationDataService {
    private static final Logger LOGGER = LoggerFactory.getLogger(SingleCalculationDataService.class);
    /**
     * Batch limits sent with each fetch: at most 10 tokens, 10,485,760 bytes (1024 * 1024 * 10)
     * and a 60,000 ms wait (1000 * 60).
     */
    private final int maxTokenCount = 10;
    private final long maxBytes = 1024 * 1024 * 10;
    private final long timeOut = 1000 * 60;
    private final StdDataServiceGrpc.StdDataServiceBlockingStub dataStub;
    private final StdTaskServiceGrpc.StdTaskServiceBlockingStub taskStub;
    private boolean isFinish = false;
    private Queue<Block> data = new ArrayDeque<>();

    public SingleCalculationDataService(StdDataServiceGrpc.StdDataServiceBlockingStub dataStub, StdTaskServiceGrpc.StdTaskServiceBlockingStub taskStub) {
        this.dataStub = dataStub;
        this.taskStub = taskStub;
    }

    @Override
    public boolean upstreamEmpty(String taskId, int channelIdx) {
        // Both conditions are needed: a finished server may still have blocks in the local buffer,
        // and an empty buffer before finish only means the next fetch has not happened yet.
        return data.isEmpty() && isFinish;
    }

    @Override
    public Optional<Block> getBlock(String taskId, int channelIdx, long token, boolean autoAck) {
        try {
            // A network fetch happens only when the buffer is empty; otherwise a buffered block is
            // returned and token and autoAck are not sent, so those arguments take effect only on
            // the call that triggers a fetch.
            if (data.isEmpty()) {
                data = new ArrayDeque<>();
                StdGetDataRequest.Builder builder = StdGetDataRequest.newBuilder();
                builder.setChannelId(StdDataChannelIdentity.newBuilder()
                        .setDataTunnelId(taskId)
                        .setChannel(channelIdx));
                builder.setSequenceToken(token);
                builder.setAutoAck(autoAck);
                builder.setMaxTokenCount(maxTokenCount);
                builder.setMaxBytes(maxBytes);
                builder.setTimeoutMs(timeOut);
                StdGetDataResponse response = dataStub.getData(builder.build());

                // transBlocks appends the response's blocks to the queue, and the finish flag is
                // read from the same response, so a last batch can both carry blocks and mark the
                // end.
                CalculationDataServices.transBlocks(response, data);
                isFinish = response.getIsFinish();
            }
            // A fetch that yields zero blocks gives an empty Optional rather than an exception;
            // upstreamEmpty tells the caller whether more can come.
            if (data.isEmpty()) {
                return Optional.empty();
            } else {
                return Optional.of(data.poll());
            }
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public TokenRange getRange(String taskId, int channelIdx) {
        try {
            StdGetDataTokenRangeRequest.Builder builder = StdGetDataTokenRangeRequest.newBuilder();
            builder.setChannelId(StdDataChannelIdentity.newBuilder()
                    .setDataTunnelId(taskId)
                    .setChannel(channelIdx));
            StdGetDataTokenRangeResponse response = dataStub.getTokenRange(builder.build());
            return CalculationDataServices.transTokenRange(response);
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void ack(String taskId, int channelIdx, long sequenceToken) {
        try {
            StdDataChannelIdentity.Builder builder = StdDataChannelIdentity.newBuilder();
            builder.setDataTunnelId(taskId);
            builder.setChannel(channelIdx);
            StdAckRequest request = StdAckRequest.newBuilder()
                    .setChannelId(builder)
                    .addSequenceToken(sequenceToken)
                    .build();
            dataStub.ack(request);
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public Optional<ErrorInfo> isOk(String taskId, int channelIdx) {
        try {
            StdGetTaskStatusRequest.Builder builder = StdGetTaskStatusRequest.newBuilder();
            builder.setTaskId(taskId);
            StdGetTaskStatusResponse response = taskStub.getTaskStatus(builder.build());
            Optional<ErrorInfo> errorInfo = CalculationDataServices.transErrorInfo(response);
            // A reported error marks the stream finished, so upstreamEmpty turns true once the
            // buffer drains instead of staying false forever.
            if (errorInfo.isPresent()){
                this.isFinish = true;
            }
            return errorInfo;
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }
    @Override
    public void endTaskChannelData(String taskId, int channelIdx) {
        try {
            StdTaskCancelRequest.Builder builder = StdTaskCancelRequest.newBuilder();
            builder.setTaskId(taskId);
            StdTaskCancelResponse response = taskStub.cancel(builder.build());
            this.isFinish = true;
            LOGGER.info("end taskId:{}, cancel info:{}", taskId, response.getInfo());
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }

    @Override
    public void cancelTaskChannelData(String taskId, int channelIdx, String info) {
        try {
            StdTaskCancelRequest.Builder builder = StdTaskCancelRequest.newBuilder();
            builder.setTaskId(taskId);
            taskStub.cancel(builder.build());
            this.isFinish = true;
            LOGGER.info("cancel taskId:{}, cancel info:{}",taskId,info);
        } catch (StatusRuntimeException e) {
            throw ProtoThrowableUtils.captureException(e);
        }
    }
}
