/*
 * Runs a streaming query in which the server pulls input data from the client. When the server
 * sends a source request naming a source, the handler takes the next block from the
 * MultiDataSourceIterator and sends it back, or sends a finish message once that source is
 * exhausted. Result blocks are decoded by the superclass, then have their dictionaries filled in
 * parallel on a shared pool before the block is returned. Both errors and completion mark the
 * server completed and close the iterator. Errors are also pushed into the superclass queue.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.proto.QueryResponse;
import com.lorbenex.polars.api.proto.QueryResponseType;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.protobuf.CodedOutputStream;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.server.worker.QueryRequest;
import com.lorbenex.polars.server.worker.QueryRequestType;
import com.lorbenex.polars.server.worker.TransBlockRequest;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.LowCardDictionaryFiller;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreClientFactory;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.transport.BlockMarshaller;

import io.grpc.Status;
import io.grpc.stub.StreamObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

@NotThreadSafe
class SourceStreamBlockPipeline extends AbstractPrePushStreamBlockPipeline<QueryRequest> {
    private final MultiDataSourceIterator multiDataSourceIterator;
    private final DictionaryStoreReadable dictionaryStore;
    /**
     * Static pool shared by every pipeline instance and sized to the available processors, so 8
     * cores give 8 threads. Its threads are daemons, so the pool does not keep the JVM running.
     */
    private static final ExecutorService dictFillerExecutor = Executors.newFixedThreadPool(
            Runtime.getRuntime().availableProcessors(),
            r -> {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setDaemon(true);
                return thread;
            });

    public SourceStreamBlockPipeline(
            Function<StreamObserver<QueryResponse>, StreamObserver<QueryRequest>> reqObserverFunc,
            QueryRequest initRequest,
            MultiDataSourceIterator multiDataSourceIterator,
            long connectTimeout,
            boolean isBackPressureControl,
            BlockMarshaller marshaller,
            DictionaryStoreReadable dictionaryStore) {
        super(reqObserverFunc,
                initRequest,
                QueryRequest.newBuilder().setType(QueryRequestType.START_QUERY).build(),
                QueryRequest.newBuilder().setType(QueryRequestType.QUERY_REQUEST_BLOCK).build(),
                connectTimeout,
                isBackPressureControl,
                marshaller
        );
        this.multiDataSourceIterator = multiDataSourceIterator;
        this.dictionaryStore = dictionaryStore;
        // Called only after both fields are assigned, because QueryResponseHandler and
        // checkDictionary read them.
        this.initRequest();
    }

    @Override
    protected StreamObserver<QueryRequest> initReqObserver(Function<StreamObserver<QueryResponse>, StreamObserver<QueryRequest>> startCallFunctionObserverFunc, boolean isBackPressureControl) {
        // The function opens the call with this observer as the response side; requests are then
        // sent through the flow-controlled observer taken from it.
        HandlerChangeableResponseObserver<QueryRequest, QueryResponse> queryResponseObserver = new HandlerChangeableResponseObserver<>(isBackPressureControl, new QueryResponseHandler());
        startCallFunctionObserverFunc.apply(queryResponseObserver);
        return queryResponseObserver.getSyncFlowControlAbleObserver();
    }

    @Override
    protected HandlerChangeableResponseObserver.ResponseHandler<QueryRequest, QueryResponse> createHandler() {
        return new QueryResponseHandler();
    }

    private class QueryResponseHandler implements HandlerChangeableResponseObserver.ResponseHandler<QueryRequest, QueryResponse> {
        /**
         * Requests under 1,048,576 bytes (1 << 20) have their bytes dumped to the error log;
         * larger ones get only their length logged.
         */
        private static final int MAX_PRINT_SIZE = 1 << 20;

        @Override
        public void receiveMessage(QueryResponse queryResponse, HandlerChangeableResponseObserver<QueryRequest, QueryResponse> observer) throws Exception {
            // Messages arriving after completion or an error are dropped, so no source block is
            // sent on a finished call.
            if (isServerCompleted) {
                return;
            }
            // Anything the superclass does not accept must be a source request; any other type
            // fails the precondition, and the exception leaves receiveMessage.
            if (!checkAndAcceptValidResponse(queryResponse)) {
                Preconditions.checkArgument(queryResponse.getType() == QueryResponseType.QUERY_SOURCE_RESPONSE);
                String sourceName = queryResponse.getTransSourceName();
                // Each source request gets exactly one reply: the next block for that source, or a
                // finish marker when the iterator has none left.
                Optional<Block> block = multiDataSourceIterator.next(sourceName);
                if (block.isPresent()) {
                    observer.req(QueryRequest.newBuilder()
                            .setType(QueryRequestType.QUERY_TRANS_BLOCK)
                            .setTransBlockRequest(TransBlockRequest.newBuilder()
                                    .setSourceName(sourceName)
                                    .setBlock(API2Proto.transformBlock(block.get()))
                                    .build())
                            .build());
                } else {
                    observer.req(QueryRequest.newBuilder()
                            .setType(QueryRequestType.QUERY_FINISH_BLOCK)
                            .setFinishBlockName(sourceName)
                            .build());
                }
            }
        }

        @Override
        public void receiveError(Throwable t) {
            try {
                // Only an UNKNOWN status triggers the dump of the init and next requests as raw
                // byte arrays, matching the logged suspicion that a request was invalid.
                if (Status.fromThrowable(t).getCode() == Status.Code.UNKNOWN) {
                    int serializedSize = initRequest.getSerializedSize();
                    LOGGER.error("maybe init request is invalid, length is " + serializedSize);
                    if (serializedSize < MAX_PRINT_SIZE) {
                        byte[] bytes = new byte[serializedSize];
                        initRequest.writeTo(CodedOutputStream.newInstance(bytes));
                        LOGGER.error("bytes is " + Arrays.toString(bytes));
                    }
                    serializedSize = nextRequest.getSerializedSize();
                    LOGGER.error("maybe next request is invalid, length is " + serializedSize);
                    if (serializedSize < MAX_PRINT_SIZE) {
                        byte[] bytes = new byte[serializedSize];
                        nextRequest.writeTo(CodedOutputStream.newInstance(bytes));
                        LOGGER.error("bytes is " + Arrays.toString(bytes));
                    }
                }
            } catch (Throwable th) {
                LOGGER.error(th.getMessage(), th);
            }
            try {
                // isServerCompleted is set first so later messages are ignored; the iterator is
                // closed and then the error itself goes into the superclass queue.
                isServerCompleted = true;
                multiDataSourceIterator.close();
                queue.put(t);
            } catch (Throwable th) {
                LOGGER.error(th.getMessage(), th);
            }
        }

        @Override
        public void receiveComplete() {
            try {
                isServerCompleted = true;
                multiDataSourceIterator.close();
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }

    }

    @Override
    protected Block checkAndGetDataFromDataResponse(QueryResponse dataResponse) throws Exception {
        // The superclass decodes the block first. Each column may yield a future that fills its
        // dictionary, and all futures are started before any is awaited, so columns fill
        // concurrently.
        Block block = super.checkAndGetDataFromDataResponse(dataResponse);
        //如果有字典要等待字典都收集完毕再返回block
        List<Future<Void>> futures = new ArrayList<>();

        for (DataColumn dataColumn : block.getDataColumns()) {
            checkDictionary(dataColumn).ifPresent(futures::add);
        }

        for (Future<Void> future : futures) {
            // get rethrows a fill failure wrapped in ExecutionException; it leaves this method,
            // and the block is not returned.
            future.get();
        }
        return block;
    }

    private Optional<Future<Void>> checkDictionary(DataColumn dataColumn) {
        // Filling happens only with the default dictionary store client and a non-null store;
        // otherwise no future is made and the block is returned as decoded.
        if (DictionaryStoreClientFactory.isUseDefault() && dictionaryStore != null) {
            return LowCardDictionaryFiller.checkAndFillDictionary(dataColumn, dictionaryStore, dictFillerExecutor);
        } else {
            return Optional.empty();
        }
    }
}
