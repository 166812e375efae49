/*
 * Starts a SQL statement over a bidirectional stream and waits synchronously for the first
 * response. It classifies the result as an update with an affected-row count, a cancel with a
 * boolean outcome, or a query whose metadata seeds a block pipeline built on the same observer.
 * Any failure during setup is caught and stored instead of thrown, so callers check isSuccess or
 * getFailedException. The type-specific getters reject calls that do not match the result type.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.BoolResult;
import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.SqlStatementResult;
import com.lorbenex.polars.api.proto.InfoResponse;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.SqlRequest;
import com.lorbenex.polars.transport.BlockMarshaller;

import io.grpc.stub.StreamObserver;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
public class StatementStreamResult implements SqlStatementResult {
    private long affectedRows;
    private BoolResult cancelResult;
    private ResultType type;
    private Throwable failedThrowable;
    private SimpleStreamBlockPipeline<SqlRequest> pipeline;

    public StatementStreamResult(
            Function<StreamObserver<QueryResponse>, StreamObserver<SqlRequest>> reqObserverFunc,
            SqlRequest initRequest,
            SqlRequest startRequest,
            SqlRequest blockRequest,
            SqlRequest cancelRequest,
            long connectTimeout,
            boolean isBackPressureControl,
            BlockMarshaller marshaller) {
        // All work happens in the constructor, so when it returns the result type, count, cancel
        // result or pipeline is already fixed.
        doInitCall(reqObserverFunc, initRequest, startRequest, blockRequest, cancelRequest, connectTimeout, isBackPressureControl, marshaller);
    }

    private void doInitCall(
            Function<StreamObserver<QueryResponse>, StreamObserver<SqlRequest>> reqObserverFunc,
            SqlRequest initRequest,
            SqlRequest startRequest,
            SqlRequest blockRequest,
            SqlRequest cancelRequest,
            long connectTimeout,
            boolean isBackPressureControl,
            BlockMarshaller marshaller) {
        StatementHandler handler = new StatementHandler();
        HandlerChangeableResponseObserver<SqlRequest, QueryResponse> observer = new HandlerChangeableResponseObserver<>(isBackPressureControl, handler);
        reqObserverFunc.apply(observer);
        StreamObserver<SqlRequest> reqObserver = observer.getSyncFlowControlAbleObserver();
        try {
            QueryResponse initResponse = handler.tryInit(reqObserver, initRequest, cancelRequest, connectTimeout);
            if (initResponse.getType() == QueryResponseType.QUERY_AFFECTED_ROWS_RESPONSE) {
                this.type = ResultType.UPDATE;
                this.affectedRows = initResponse.getAffectedRows();
                // Update and cancel results are complete after one response, so the request side
                // is closed at once; only the query branch keeps the call open for the pipeline.
                reqObserver.onCompleted();
            } else if (initResponse.getType() == QueryResponseType.QUERY_CANCEL_RESPONSE) {
                this.type = ResultType.CANCEL;
                this.affectedRows = 0;
                InfoResponse cancelInfo = initResponse.getCancelInfo();
                // The cancel counts as ok only when the info string equals "true" exactly; any
                // other value gives false.
                this.cancelResult = new BoolResult(cancelInfo.getDesc(), "true".equals(cancelInfo.getInfo()));
                reqObserver.onCompleted();
            } else {
                Preconditions.checkArgument(initResponse.getType() == QueryResponseType.QUERY_META_RESPONSE, "invalid response type " + initResponse.getType());
                // type is set before the pipeline is created, so if createInited throws, type is
                // QUERY, pipeline stays null and the failure is recorded.
                type = ResultType.QUERY;
                pipeline = SimpleStreamBlockPipeline.createInited(
                        observer,
                        initRequest,
                        startRequest,
                        blockRequest,
                        connectTimeout,
                        marshaller,
                        Proto2API.transformBlockMeta(initResponse.getMetaResponse()));
            }
        } catch (Throwable e) {
            // If tryInit fails, type stays null: getResultType returns null and every type-checked
            // getter fails its precondition.
            this.failedThrowable = e;
            try {
                // The request stream is ended with the same error so the server also sees the
                // failure.
                reqObserver.onError(e);
            } catch (Throwable ignored) {
                // the call may already be closed; the original failure is kept
            }
        }
    }

    @Override
    public ResultType getResultType() {
        return type;
    }

    @Override
    public long getAffectedRows() {
        Preconditions.checkArgument(type == ResultType.UPDATE, "can not get affectedRows, result type is " + type);
        return affectedRows;
    }

    @Override
    public boolean isSuccess() {
        return failedThrowable == null && (cancelResult == null || !cancelResult.ok());
    }

    @Override
    public BoolResult getCancelResult() {
        Preconditions.checkArgument(type == ResultType.CANCEL, "can not get cancelInfo, result type is " + type);
        return cancelResult;
    }

    @Override
    public Optional<Throwable> getFailedException() {
        return Optional.ofNullable(failedThrowable);
    }

    @Override
    public DataPipeline getDataPileLine() {
        Preconditions.checkArgument(type == ResultType.QUERY, "can not get dataPipeline, result type is " + type);
        return pipeline;
    }

    //synchronous statementHandler
    class StatementHandler implements HandlerChangeableResponseObserver.ResponseHandler<SqlRequest, QueryResponse> {
        /**
         * The latch counts down once. Whichever of message, error or completion arrives first
         * releases tryInit, and later arrivals only overwrite the volatile fields.
         */
        private CountDownLatch latch = new CountDownLatch(1);
        private volatile QueryResponse queryResponse;
        private volatile Throwable throwableResponse;

        @Override
        public void receiveMessage(QueryResponse queryResponse, HandlerChangeableResponseObserver<SqlRequest, QueryResponse> observer) throws Exception {
            this.queryResponse = queryResponse;
            latch.countDown();
        }

        @Override
        public void receiveError(Throwable t) {
            this.throwableResponse = t;
            latch.countDown();
        }

        @Override
        public void receiveComplete() {
            // Completion without a message leaves queryResponse null. tryInit then returns null,
            // and the getType call in doInitCall throws, which is caught and recorded as the
            // failure.
            latch.countDown();
        }

        public QueryResponse tryInit(StreamObserver<SqlRequest> reqObserver, SqlRequest initRequest, SqlRequest cancelRequest, long connectTimeout) throws Throwable {
            reqObserver.onNext(initRequest);
            // Waits up to connectTimeout ms. On timeout a cancel request is sent on the same
            // stream and a second wait of equal length follows, so with connectTimeout 5000 the
            // total can reach 10,000 ms before the timeout exception.
            if (latch.await(connectTimeout, TimeUnit.MILLISECONDS)) {
                if (this.throwableResponse != null) {
                    throw this.throwableResponse;
                } else {
                    return queryResponse;
                }
            } else {
                reqObserver.onNext(cancelRequest);
                // Whatever arrives during the second wait is returned the same way; a cancel reply
                // lands in doInitCall's CANCEL branch.
                if (latch.await(connectTimeout, TimeUnit.MILLISECONDS)) {
                    if (this.throwableResponse != null) {
                        throw this.throwableResponse;
                    } else {
                        return queryResponse;
                    }
                } else {
                    throw new RuntimeException("wait statement init result timeout");
                }
            }
        }
    }
}
