/*
 * Specializes the pre-push block pipeline with a handler that passes each server response to the
 * base class's acceptance check and records errors and completion in inherited state. The public
 * constructors open the stream and send the init request at once. createInited instead wraps an
 * observer whose init step has already happened, marking the pipeline inited and storing the given
 * block meta. Responses and errors are handled by the same handler, which writes the shared
 * completion flag and the queue the base class reads.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.SqlRequest;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.transport.BlockMarshaller;

import io.grpc.stub.StreamObserver;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * 用于从server分为多个阶段流式拉回block的类。
 * 通过init阶段通知server获取数据的方法和元数据， 通过start开始server推送， 通过调用block来让server推流回来
 */
@NotThreadSafe
public class SimpleStreamBlockPipeline<REQ> extends AbstractPrePushStreamBlockPipeline<REQ>{

    public SimpleStreamBlockPipeline(final Function<StreamObserver<QueryResponse>, StreamObserver<REQ>> reqObserverFunc,
                                     final REQ initRequest,
                                     final REQ startRequest,
                                     final REQ blockRequest,
                                     final long connectTimeout
    ) {
        // Delegates with back-pressure control off and no marshaller.
        this(reqObserverFunc, initRequest, startRequest, blockRequest, connectTimeout, false, null);
    }

     @Override
     protected StreamObserver<REQ> initReqObserver(Function<StreamObserver<QueryResponse>, StreamObserver<REQ>> startCallFunctionObserverFunc, boolean isBackPressureControl) {
        // The response observer is handed to the call function so server messages reach
        // BlockResponseHandler. The flow-controlled observer it exposes is what requests are
        // written to.
        final HandlerChangeableResponseObserver<REQ, QueryResponse> blockResponseObserver = new HandlerChangeableResponseObserver<>(isBackPressureControl,  new BlockResponseHandler());
        startCallFunctionObserverFunc.apply(blockResponseObserver);
        return blockResponseObserver.getSyncFlowControlAbleObserver();
     }

    public SimpleStreamBlockPipeline(final Function<StreamObserver<QueryResponse>, StreamObserver<REQ>> reqObserverFunc, final REQ initRequest, final REQ startRequest, final REQ blockRequest, final long connectTimeout,
                                     final boolean isBackPressureControl,
                                     final BlockMarshaller marshaller) {
        super(reqObserverFunc, initRequest, startRequest, blockRequest, connectTimeout, isBackPressureControl, marshaller);
        // Sends the init request during construction, so the stream is live as soon as the object
        // exists.
        initRequest();
    }

    @Override
    protected HandlerChangeableResponseObserver.ResponseHandler<REQ, QueryResponse> createHandler() {
        return new BlockResponseHandler();
    }


    /**
     * Uses raw types. The observer passed in keeps whatever handler it already has, because this
     * path does not install a BlockResponseHandler.
     */
    public static SimpleStreamBlockPipeline createInited(final HandlerChangeableResponseObserver observer,
                                                         final SqlRequest initRequest,
                                                         final SqlRequest startRequest,
                                                         final SqlRequest blockRequest,
                                                         final long connectTimeout,
                                                         final BlockMarshaller marshaller,
                                                         final BlockMeta meta) {
        return new SimpleStreamBlockPipeline<>(observer, initRequest, startRequest, blockRequest, connectTimeout, marshaller, meta);
    }


     private SimpleStreamBlockPipeline(final HandlerChangeableResponseObserver<REQ, QueryResponse> reqObserver, final REQ initRequest, final REQ startRequest, final REQ blockRequest, final long connectTimeout, final BlockMarshaller marshaller, final BlockMeta meta) {
        super(reqObserver, initRequest, startRequest, blockRequest, connectTimeout, marshaller);
        // Setting inited means no init request is sent again, and the meta is known up front
        // rather than learned from the server.
        this.inited = true;
        this.meta = Optional.of(meta);
     }

    private class BlockResponseHandler implements HandlerChangeableResponseObserver.ResponseHandler<REQ, QueryResponse> {

        @Override
        public void receiveMessage(QueryResponse queryResponse, HandlerChangeableResponseObserver<REQ, QueryResponse> observer) throws Exception {

            // Once an error or completion has been seen, any later messages are silently dropped.
            if (isServerCompleted) {
                return;
            }
            // A response the base class rejects raises IllegalStateException, which leaves
            // receiveMessage as a failure.
            Preconditions.checkState(SimpleStreamBlockPipeline.this.checkAndAcceptValidResponse(queryResponse));
        }

        @Override
        public void receiveError(Throwable t) {
            try {
                // The throwable is queued so the consumer reading blocks receives it in order. The
                // flag is set only after the put succeeds; if the put is interrupted, the error is
                // just logged and neither happens.
                queue.put(t);
                isServerCompleted = true;
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }

        @Override
        public void receiveComplete() {
            // Completion only sets the flag and puts nothing on the queue.
            isServerCompleted = true;
        }
    }
}
