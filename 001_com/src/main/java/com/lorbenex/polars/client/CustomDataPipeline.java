/*
 * Streams custom execution results from a worker through the prepushed stream pipeline. The
 * pipeline is created already initialized, so an init response is rejected, while open and data
 * responses are type-checked and data is turned into CustomResult. Responses from the server reach
 * a CustomResponseHandler attached to a HandlerChangeableResponseObserver. The handler puts them
 * into the inherited queue: a finished response becomes the END marker, and an error is queued as
 * a Throwable. After an error or completion, the shared isServerCompleted flag stops further
 * responses from being queued.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.custom.result.CustomResult;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.CustomExecuteRequest;
import com.lorbenex.polars.server.worker.CustomExecuteResponse;
import com.lorbenex.polars.server.worker.CustomExecutorResponseType;

import io.grpc.stub.StreamObserver;

import java.util.function.Function;

public class CustomDataPipeline extends AbstractPrePushStreamPipeline<CustomExecuteRequest, CustomExecuteResponse, CustomResult> {

    /**
     * Sets inited only after the superclass constructor returns; this is why checkInitResponse
     * treats any init response as a protocol violation.
     */
    protected CustomDataPipeline(HandlerChangeableResponseObserver<CustomExecuteRequest, CustomExecuteResponse> observer, CustomExecuteRequest initRequest, CustomExecuteRequest startRequest, CustomExecuteRequest nextRequest, int queueSize, long connectionTimeout) {
        super(observer, initRequest, startRequest, nextRequest, queueSize, connectionTimeout);
        this.inited = true;
    }

    @Override
    protected StreamObserver<CustomExecuteRequest> changeHandler(HandlerChangeableResponseObserver<CustomExecuteRequest, CustomExecuteResponse> handlerChangeableResponseObserver) {
        // Reuses the existing observer but installs a new handler, returning its flow-controlled
        // request side for the next call.
        handlerChangeableResponseObserver.resetHandler(new CustomResponseHandler());
        return handlerChangeableResponseObserver.getSyncFlowControlAbleObserver();
    }

    @Override
    protected StreamObserver<CustomExecuteRequest> initReqObserver(Function<StreamObserver<CustomExecuteResponse>, StreamObserver<CustomExecuteRequest>> startCallFunctionObserverFunc, boolean isBackPressureControl) {
        // Starting the call is a side effect of apply, and its return value is ignored; requests
        // are sent through the observer's flow-controlled side, and back-pressure is enabled as
        // the caller chooses.
        HandlerChangeableResponseObserver<CustomExecuteRequest, CustomExecuteResponse> customObserver = new HandlerChangeableResponseObserver<>(isBackPressureControl, new CustomResponseHandler());
        startCallFunctionObserverFunc.apply(customObserver);
        return customObserver.getSyncFlowControlAbleObserver();
    }

    @Override
    protected void checkInitResponse(CustomExecuteResponse initResponse) throws Exception {
        // Always throws, since this pipeline is constructed with inited already true.
        throw new IllegalStateException("already inited");
    }

    @Override
    protected void checkOpenResponse(CustomExecuteResponse openResponse) throws Exception {
        // An open response of any type other than CUSTOM_STARTED fails with
        // IllegalArgumentException.
        Preconditions.checkArgument(openResponse.getType() == CustomExecutorResponseType.CUSTOM_STARTED);
    }

    @Override
    protected CustomResult checkAndGetDataFromDataResponse(CustomExecuteResponse response) throws Exception {
        // Only CUSTOM_DATA is accepted; its payload is converted through Proto2API.
        Preconditions.checkArgument(response.getType() == CustomExecutorResponseType.CUSTOM_DATA);
        return Proto2API.transformCustomResult(response.getData());
    }

    private class CustomResponseHandler implements HandlerChangeableResponseObserver.ResponseHandler<CustomExecuteRequest, CustomExecuteResponse> {

        @Override
        public void receiveMessage(CustomExecuteResponse customExecuteResponse, HandlerChangeableResponseObserver<CustomExecuteRequest, CustomExecuteResponse> observer) throws Exception {
            // Once an error or completion has been seen, later messages are dropped so that
            // nothing is queued after the terminal entry.
            if (isServerCompleted) {
                return;
            }
            // CUSTOM_ITERABLE_FINISHED becomes the END marker, and every other type is queued as
            // is for the data and open checks to validate.
            if (customExecuteResponse.getType() == CustomExecutorResponseType.CUSTOM_ITERABLE_FINISHED) {
                queue.put(END);
            } else {
                queue.put(customExecuteResponse);
            }
        }

        @Override
        public void receiveError(Throwable t) {
            try {
                // The error is queued before the flag is set; if the put is interrupted, the error
                // is only logged and the flag stays unset.
                queue.put(t);
                isServerCompleted = true;
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        @Override
        public void receiveComplete() {
            // Normal completion only sets the flag and queues nothing; the end of data is
            // signalled by CUSTOM_ITERABLE_FINISHED instead.
            isServerCompleted = true;
        }
    }
}
