/*
 * Connects to the single output location of a calculation and converts its gRPC responses into API
 * types. createSingleOutput takes the host and port of the only location and opens a plaintext
 * channel with a raised inbound size limit. Both the data stub and the task stub come from that
 * one channel and are wrapped in a SingleCalculationDataService. The static converters hold no
 * state: they turn a data response into queued Block objects, a token-range response into a
 * TokenRange, and a task-status response into optional error info.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.proto.BlockProto;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.data.service.CalculationDataService;
import com.lorbenex.polars.data.service.DataLocationResult;
import com.lorbenex.polars.protobuf.ByteString;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.utils.PolarsConstants;
import com.lorbenex.polars.std.transfer.proto.StdDataServiceGrpc;
import com.lorbenex.polars.std.transfer.proto.StdGetDataResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetDataTokenRangeResponse;
import com.lorbenex.polars.std.transfer.proto.StdGetTaskStatusResponse;
import com.lorbenex.polars.std.transfer.proto.StdTaskServiceGrpc;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.net.URI;
import java.util.Optional;
import java.util.Queue;

/**
 * 工具方法拿到真正输出结果数据服务的Service
 */
public class CalculationDataServices {
    /**
     * Fails through checkState unless there is exactly one location, so a result with zero or
     * several outputs is rejected before any channel is opened; only the host and port of that
     * location's URI are used.
     */
    public static CalculationDataService createSingleOutput(DataLocationResult locationResult) {
        Preconditions.checkState(locationResult.getLocations().size() == 1, "only support one output");
        URI location = locationResult.getLocations().get(0).getHost();
        // The message and metadata limits are both set from DEFAULT_CONNECTION_MESSAGE_SIZE, and
        // the channel is shared by both stubs built below.
        ManagedChannel channel = ManagedChannelBuilder.forAddress(location.getHost(), location.getPort())
                .maxInboundMessageSize(PolarsConstants.DEFAULT_CONNECTION_MESSAGE_SIZE)
                .maxInboundMetadataSize(PolarsConstants.DEFAULT_CONNECTION_MESSAGE_SIZE)
                .usePlaintext()
                .build();
        StdDataServiceGrpc.StdDataServiceBlockingStub dataStub = StdDataServiceGrpc.newBlockingStub(channel);
        StdTaskServiceGrpc.StdTaskServiceBlockingStub taskStub = StdTaskServiceGrpc.newBlockingStub(channel);
        return new SingleCalculationDataService(dataStub, taskStub);
    }

    /**
     * Parses each serialized BlockProto in response order and appends the converted Block; a parse
     * failure throws partway through, and the blocks already added stay in the queue.
     */
    public static void transBlocks(StdGetDataResponse response, Queue<Block> blocks) throws Exception {
        for (ByteString data : response.getDataList()) {
            blocks.add(Proto2API.transformBlock(BlockProto.parseFrom(data)));
        }
    }

    public static CalculationDataService.TokenRange transTokenRange(StdGetDataTokenRangeResponse response) {
        // Unboxes the token list into a long[] in the order received and carries the finish flag
        // through unchanged.
        return new CalculationDataService.TokenRange(response.getAvailableSequenceTokensList().stream().mapToLong(i -> i).toArray(), response.getIsFinish());
    }

    public static Optional<CalculationDataService.ErrorInfo> transErrorInfo(StdGetTaskStatusResponse response) {
        // FAILED maps to ErrorType.ERROR and CANCELLED to ErrorType.CANCEL, each using the state
        // description both as the message and as the text of the wrapped RuntimeException; every
        // other state yields an empty Optional, meaning no error.
        switch (response.getState()) {
            case FAILED:
                return Optional.of(new CalculationDataService.ErrorInfo(CalculationDataService.ErrorType.ERROR, response.getStateDesc(), new RuntimeException(response.getStateDesc())));
            case CANCELLED:
                return Optional.of(new CalculationDataService.ErrorInfo(CalculationDataService.ErrorType.CANCEL, response.getStateDesc(), new RuntimeException(response.getStateDesc())));
            default:
                return Optional.empty();
        }
    }
}
