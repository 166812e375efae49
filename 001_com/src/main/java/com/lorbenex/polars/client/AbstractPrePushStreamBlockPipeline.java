/*
 * Specializes the pre-push pipeline for query responses that carry blocks, and both constructors
 * fix the response queue capacity at 5. checkAndAcceptValidResponse routes a response into the
 * shared queue: finished becomes the END marker, while block, meta and started responses go in
 * unchanged. The init step must yield a meta response, which is turned into BlockMeta. The open
 * step must yield a started response, and each data response becomes a Block, either converted
 * from proto or taken from the marshaller by block id.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.DataPipeline;
import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.client.transform.Proto2API;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.transport.BlockMarshaller;

import io.grpc.stub.StreamObserver;

import java.util.Optional;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * the pipeline for receiving table query pipeline, which asks blocks from the server. It will not
 * ask for the next block until the client poll a block from pipeline.
 */
@NotThreadSafe
abstract class AbstractPrePushStreamBlockPipeline<REQ>
        extends AbstractPrePushStreamPipeline<REQ, QueryResponse, Block> implements DataPipeline {

    private final BlockMarshaller marshaller;
    /**
     * Stays empty until checkInitResponse accepts a meta response.
     */
    protected Optional<BlockMeta> meta = Optional.empty();

    protected AbstractPrePushStreamBlockPipeline(
            Function<StreamObserver<QueryResponse>, StreamObserver<REQ>> startCallFunctionObserverFunc,
            REQ initRequest, REQ startRequest, REQ nextRequest, long connectionTimeout,
            boolean isBackPressureControl, BlockMarshaller marshaller) {
        super(startCallFunctionObserverFunc, initRequest, startRequest, nextRequest, 5,
                connectionTimeout, isBackPressureControl);
        this.marshaller = marshaller;
    }

    protected AbstractPrePushStreamBlockPipeline(
            HandlerChangeableResponseObserver<REQ, QueryResponse> hco, REQ initRequest,
            REQ startRequest, REQ nextRequest, long connectionTimeout,
            BlockMarshaller marshaller) {
        super(hco, initRequest, startRequest, nextRequest, 5, connectionTimeout);
        this.marshaller = marshaller;
    }

    protected boolean checkAndAcceptValidResponse(QueryResponse queryResponse) throws Exception {
        final QueryResponseType type = queryResponse.getType();
        if (type == QueryResponseType.QUERY_PIPELINE_FINISHED_RESPONSE) {
            // put blocks while the queue already holds 5 items, so the receiving thread waits
            // until the consumer polls.
            queue.put(END);
            return true;
        }
        if (type == QueryResponseType.QUERY_BLOCK_RESPONSE
                || type == QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE) {
            queue.put(queryResponse);
            return true;
        }
        if (type == QueryResponseType.QUERY_META_RESPONSE
                || type == QueryResponseType.QUERY_STARTED_RESPONSE) {
            queue.put(queryResponse);
            return true;
        }
        // False tells the caller the response type is none that this pipeline queues.
        return false;
    }

    @Override
    protected StreamObserver<REQ> changeHandler(
            HandlerChangeableResponseObserver<REQ, QueryResponse> hco) {
        // Swaps in a fresh handler on the shared observer, then uses its flow-controlled observer
        // as this pipeline's request stream.
        hco.resetHandler(createHandler());
        return hco.getSyncFlowControlAbleObserver();
    }

    protected abstract HandlerChangeableResponseObserver.ResponseHandler<REQ, QueryResponse> createHandler();

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return meta;
    }

    @Override
    protected void checkInitResponse(QueryResponse initResponse) throws Exception {
        Preconditions.checkArgument(initResponse.getType() == QueryResponseType.QUERY_META_RESPONSE,
                "invalid queryResponse type, type is " + initResponse.getType());
        // Only reached after the type check passes, so a wrong type throws and leaves meta empty.
        meta = Optional.of(Proto2API.transformBlockMeta(initResponse.getMetaResponse()));
    }

    @Override
    protected void checkOpenResponse(QueryResponse openResponse) throws Exception {
        Preconditions.checkArgument(openResponse.getType() == QueryResponseType.QUERY_STARTED_RESPONSE,
                "invalid queryResponse type, type is " + openResponse.getType());
    }

    @Override
    protected Block checkAndGetDataFromDataResponse(QueryResponse dataResponse) throws Exception {
        final Block block;
        // Plain block responses carry the block in the message; every other type must be the
        // zero-copy kind, or checkArgument throws.
        if (dataResponse.getType() == QueryResponseType.QUERY_BLOCK_RESPONSE) {
            block = Proto2API.transformBlock(dataResponse.getBlockResponse());
        } else {
            Preconditions.checkArgument(
                    dataResponse.getType() == QueryResponseType.QUERY_BLOCK_ZERO_COPY_RESPONSE,
                    "invalid queryResponse type, type is " + dataResponse.getType());
            // Zero-copy responses carry only an id, and the block itself is taken out of the
            // marshaller.
            block = marshaller.remove(dataResponse.getBlockId());
        }
        return block;
    }
}
