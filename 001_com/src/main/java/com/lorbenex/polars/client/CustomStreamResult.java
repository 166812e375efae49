/*
 * Wraps one bidirectional gRPC custom-execution stream and exposes its outcome either as a lazily
 * built data pipeline or as a single all-data result. The constructor sends an INIT_CUSTOM request
 * at once and records one of three outcomes: READY, CANCEL with a cancel result, or a stored
 * failure. Later, getDataPileLine or getAllData moves a READY result into ITERABLE or ALLDATA by
 * sending the matching start request over the same stream. Each request/response round trip goes
 * through a fresh CustomHandler installed on the shared observer, because each handler can be
 * released only once.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.CustomDataResult;
import com.lorbenex.polars.api.Pipeline;
import com.lorbenex.polars.api.custom.result.CustomResult;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.CustomExecuteInitRequest;
import com.lorbenex.polars.server.worker.CustomExecuteRequest;
import com.lorbenex.polars.server.worker.CustomExecuteRequestType;
import com.lorbenex.polars.server.worker.CustomExecuteResponse;
import com.lorbenex.polars.server.worker.CustomExecutorResponseType;

import io.grpc.stub.StreamObserver;

import java.util.Optional;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * @Description: custom结果处理
 **/
@NotThreadSafe
public class CustomStreamResult implements CustomDataResult {

    /**
     * Set only by initAllData, from the CUSTOM_DATA response.
     */
    private CustomResult result;

    /**
     * Stays null if the init call failed; otherwise READY, CANCEL, ITERABLE or ALLDATA, and READY
     * can move to only one of ITERABLE or ALLDATA.
     */
    private ResultType type;

    /**
     * Built whenever the server answers a request with CUSTOM_CANCELED.
     */
    private BoolResult cancelResult;

    /**
     * Holds the first failure from the init call, or a later failure from initAllData.
     */
    private Throwable failedThrowable;

    private Pipeline<CustomResult> pipeline;

    /**
     * Shared by the init, pipeline and all-data phases; only its handler is swapped between
     * phases.
     */
    private HandlerChangeableResponseObserver<CustomExecuteRequest, CustomExecuteResponse> observer;

    private final long connectTimeout;

    public CustomStreamResult(Function<StreamObserver<CustomExecuteResponse>, StreamObserver<CustomExecuteRequest>> reqObserverFunc, CustomExecuteInitRequest initRequest, long connectTimeout, boolean isBackPressureControl) {
        // The timeout is passed as an argument because the final field is assigned only after this
        // call returns.
        doInitCall(reqObserverFunc, CustomExecuteRequest.newBuilder()
                .setType(CustomExecuteRequestType.INIT_CUSTOM)
                .setInit(initRequest)
                .build(), connectTimeout, isBackPressureControl);
        this.connectTimeout = connectTimeout;
    }

    private void doInitCall(Function<StreamObserver<CustomExecuteResponse>, StreamObserver<CustomExecuteRequest>> reqObserverFunc, CustomExecuteRequest initRequest, long connectTimeout, boolean isBackPressureControl) {
        CustomHandler handler = new CustomHandler();
        this.observer = new HandlerChangeableResponseObserver<>(isBackPressureControl, handler);
        // The function opens the call with this observer as the response side; its returned
        // request observer is not kept, and requests go through the one taken from the observer.
        reqObserverFunc.apply(this.observer);
        StreamObserver<CustomExecuteRequest> reqObserver = observer.getSyncFlowControlAbleObserver();
        try {
            // Blocks until a response, an error or completion arrives, or until the cancel
            // fallback in tryRequest times out.
            com.lorbenex.polars.server.worker.CustomExecuteResponse initResponse = handler.tryRequest(reqObserver, initRequest, connectTimeout);
            if (initResponse.getType() == CustomExecutorResponseType.CUSTOM_CANCELED) {
                this.type = ResultType.CANCEL;
                InfoResponse cancelInfo = initResponse.getCancelInfo();
                // The ok flag is true only when the info string equals "true" exactly; null or any
                // other text gives false.
                this.cancelResult = new BoolResult(cancelInfo.getDesc(), "true".equals(cancelInfo.getInfo()));
                // Closes the request side because nothing more will be sent after a cancel.
                reqObserver.onCompleted();
            } else {
                // Any other response type throws here and is handled by the catch below as a
                // failure.
                Preconditions.checkState(initResponse.getType() == CustomExecutorResponseType.CUSTOM_INITED, "invalid response type " + initResponse.getType());
                this.type = ResultType.READY;
            }
        } catch (Throwable e) {
            // The type stays null, so getAllData reports this as an ExecutionException and
            // getDataPileLine fails its state check.
            this.failedThrowable = e;
            try {
                reqObserver.onError(e);
            } catch (Throwable ignored) {
                // The stream may already be closed; the original failure is kept.
            }
        }
    }

    @Override
    public ResultType getResultType() {
        return this.type;
    }

    @Override
    public boolean isSuccess() {
        return this.failedThrowable == null && (this.cancelResult == null || !this.cancelResult.ok());
    }

    @Override
    public BoolResult getCancelResult() {
        // Valid only after a cancel; in any other state this throws IllegalStateException.
        Preconditions.checkState(this.type == ResultType.CANCEL, "can not get cancelInfo, result type is " + this.type);
        return this.cancelResult;
    }

    @Override
    public Optional<Throwable> getFailedException() {
        return Optional.ofNullable(this.failedThrowable);
    }

    @Override
    public Pipeline<CustomResult> getDataPileLine() throws CancellationException {
        // The first call turns READY into ITERABLE, and later calls return the same pipeline;
        // after getAllData has moved the type to ALLDATA, the state check below fails instead.
        if (this.type == ResultType.READY) {
            initPipeline();
        }

        if (this.type == ResultType.CANCEL) {
            throw new CancellationException(String.format("task canceled, cancel reason: [%s]",
                    Optional.ofNullable(this.cancelResult.taskDesc()).orElse("no reason")));
        }
        Preconditions.checkState(this.type == ResultType.ITERABLE, "can not get dataPipeline, result type is " + this.type);
        return this.pipeline;
    }

    private void initPipeline() {
        // Guards against building a second pipeline on the same stream.
        Preconditions.checkState(this.pipeline == null);
        this.pipeline = new CustomDataPipeline(this.observer, CustomExecuteRequest.newBuilder()
                .setType(CustomExecuteRequestType.INIT_CUSTOM)
                .build(),
                CustomExecuteRequest.newBuilder()
                        .setType(CustomExecuteRequestType.START_ITERABLE_CUSTOM)
                        .build(),
                CustomExecuteRequest.newBuilder()
                        .setType(CustomExecuteRequestType.NEXT_CUSTOM)
                        .build(), 3, connectTimeout);
        this.type = ResultType.ITERABLE;
    }

    @Override
    public CustomResult getAllData() throws ExecutionException, CancellationException {
        // The first call sends START_ALLDATA_CUSTOM; later calls return the cached result.
        if (this.type == ResultType.READY) {
            initAllData();
        }
        if (this.type == ResultType.ALLDATA) {
            return this.result;
        }

        if (this.type == ResultType.CANCEL) {
            throw new CancellationException(String.format("task canceled, cancel reason: [%s]",
                    Optional.ofNullable(this.cancelResult.taskDesc()).orElse("no reason")));
        }

        // Reached when the init failed (type null) or when initAllData failed and left the type
        // READY.
        Optional<Throwable> failedException = getFailedException();
        if (failedException.isPresent()) {
            throw new ExecutionException("getAllData failed", failedException.get());
        }
        // For example, after getDataPileLine has set ITERABLE, no failure is stored, so this is
        // thrown.
        throw new IllegalStateException("can not get allData, result type is " + this.type);
    }

    private void initAllData() {
        // A new handler is needed because the init handler's latch has already been counted down.
        CustomHandler handler = new CustomHandler();
        this.observer.resetHandler(handler);
        StreamObserver<CustomExecuteRequest> reqObserver = observer.getSyncFlowControlAbleObserver();
        try {
            CustomExecuteResponse response = handler.tryRequest(reqObserver, CustomExecuteRequest.newBuilder()
                    .setType(CustomExecuteRequestType.START_ALLDATA_CUSTOM)
                    .build(), connectTimeout);
            if (response.getType() == CustomExecutorResponseType.CUSTOM_CANCELED) {
                this.type = ResultType.CANCEL;
                InfoResponse cancelInfo = response.getCancelInfo();
                this.cancelResult = new BoolResult(cancelInfo.getDesc(), "true".equals(cancelInfo.getInfo()));
                reqObserver.onCompleted();
            } else {
                Preconditions.checkState(response.getType() == CustomExecutorResponseType.CUSTOM_DATA, "invalid response type " + response.getType());
                this.type = ResultType.ALLDATA;
                // Converts the protobuf payload into the API result once and caches it.
                this.result = Proto2API.transformCustomResult(response.getData());
            }
        } catch (Throwable e) {
            // The type stays READY here, so the check below this call in getAllData finds the
            // stored failure and throws ExecutionException.
            this.failedThrowable = e;
        }
    }

    /**
     * Collects one response for one request; the latch opens on the first message, error or
     * completion, and later events only overwrite the fields.
     */
    class CustomHandler implements HandlerChangeableResponseObserver.ResponseHandler<CustomExecuteRequest, CustomExecuteResponse> {
        private CountDownLatch latch = new CountDownLatch(1);
        private volatile CustomExecuteResponse queryResponse;
        private volatile Throwable throwableResponse;

        @Override
        public void receiveMessage(CustomExecuteResponse queryResponse, HandlerChangeableResponseObserver<CustomExecuteRequest, CustomExecuteResponse> observer) throws Exception {
            this.queryResponse = queryResponse;
            this.latch.countDown();
        }

        @Override
        public void receiveError(Throwable t) {
            this.throwableResponse = t;
            this.latch.countDown();
        }

        @Override
        public void receiveComplete() {
            // Completion opens the latch without a message, so tryRequest then returns a null
            // response.
            this.latch.countDown();
        }

        /**
         * Sends the request and waits up to connectTimeout ms. If the wait times out, it sends
         * CANCEL_CUSTOM and waits once more; with connectTimeout 5000 this can block for up to 10
         * seconds. An error received in either wait is rethrown.
         */
        public CustomExecuteResponse tryRequest(StreamObserver<CustomExecuteRequest> reqObserver, CustomExecuteRequest request, long connectTimeout) throws Throwable {
            reqObserver.onNext(request);
            if (latch.await(connectTimeout, TimeUnit.MILLISECONDS)) {
                if (throwableResponse != null) {
                    throw throwableResponse;
                }
                return queryResponse;
            }
            // 开始执行cancel
            reqObserver.onNext(CustomExecuteRequest.newBuilder()
                    .setType(CustomExecuteRequestType.CANCEL_CUSTOM)
                    .build());
            // The same latch is awaited again, so a late reply to the original request is accepted
            // as readily as the reply to the cancel.
            if (latch.await(connectTimeout, TimeUnit.MILLISECONDS)) {
                if (throwableResponse != null) {
                    throw throwableResponse;
                }
                return queryResponse;
            }
            // Neither wait received any event.
            throw new RuntimeException("wait custom init result timeout");
        }

    }
}
