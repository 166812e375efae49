/*
 * Counterpart for worker replies. It wraps a DataResultResponse or WriteResponse in a
 * WorkerMessage stamped with the same version as requests, and turns a received message back into
 * a client Result. message2Result accepts only data-result responses. It converts the body to a
 * DataLocationResult, creates a data service for its single output, and wraps both in a
 * DataServicePipeline inside a DataResult.
 */
package com.lorbenex.polars.client.transform;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.DataResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.api.proto.DataResultResponse;
import com.lorbenex.polars.client.CalculationDataServices;
import com.lorbenex.polars.client.DataServicePipeline;
import com.lorbenex.polars.client.sink.AsyncInfoResult;
import com.lorbenex.polars.data.service.CalculationDataService;
import com.lorbenex.polars.data.service.DataLocationResult;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.util.concurrent.ListenableFuture;
import com.lorbenex.polars.server.worker.WorkerMessage;
import com.lorbenex.polars.server.worker.WriteResponse;
import com.lorbenex.polars.std.transfer.proto.StdMessageBodySerType;
import com.lorbenex.polars.std.transfer.proto.StdOperationType;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class WorkerResponseMessages {

    public static WorkerMessage dataResultMessage(DataResultResponse response) {
        // Uses the request side's version constant, so both directions share one version number.
        return WorkerMessage.newBuilder().setMessageVersion(WorkerRequestMessages.ORIGIN_VERSION)
                .setMessageType(StdOperationType.STD_DATA_RESULT_RESPONSE)
                .setMessageBodySerType(StdMessageBodySerType.STD_MESSAGE_SER_PROTO)
                .setMessageBody(response.toByteString())
                .putAllMessageProperties(new HashMap<String, String>()).build();
    }

    public static WorkerMessage writeMessage(WriteResponse response) {
        return WorkerMessage.newBuilder().setMessageVersion(WorkerRequestMessages.ORIGIN_VERSION)
                .setMessageType(StdOperationType.STD_ETL_RESPONSE)
                .setMessageBodySerType(StdMessageBodySerType.STD_MESSAGE_SER_PROTO)
                .setMessageBody(response.toByteString())
                .putAllMessageProperties(new HashMap<String, String>()).build();
    }

    /**
     * Checks body encoding but not message version. The checkState sits outside the try, so its
     * failure surfaces directly rather than wrapped.
     */
    public static Result message2Result(WorkerMessage message) {
        Preconditions.checkState(message.getMessageBodySerType() == StdMessageBodySerType.STD_MESSAGE_SER_PROTO,
                "only supported proto now.");
        try {
            switch (message.getMessageType()) {
                case STD_DATA_RESULT_RESPONSE:
                    DataLocationResult locationResult = Proto2API
                            .transformLocationResult(DataResultResponse.parseFrom(message.getMessageBody()));
                    // The location result supplies the metadata, task id and channel for the
                    // pipeline, and the service reads its single output.
                    CalculationDataService dataService = CalculationDataServices.createSingleOutput(locationResult);
                    return new DataResult("",
                            new DataServicePipeline(locationResult.getMeta(), dataService, locationResult.getTaskId(), locationResult.getChannel()));
                // Any other type, such as an ETL response, throws here and the catch below wraps
                // it.
                default:
                    throw new UnsupportedOperationException(message.getMessageType().name());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Nothing is parsed here, and the future and executor are handed on unchanged.
     */
    public static AsyncResult message2AsyncResult(ListenableFuture<WorkerMessage> message, Executor executor) {
        return new AsyncInfoResult(message, executor);
    }
}
