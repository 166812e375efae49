/*
 * Runs one streaming write over gRPC, in which the server pulls the data. The constructor connects
 * a response observer to the supplied stub function and sends the init request. Each
 * WRITE_SOURCE_REQUEST is answered by taking the next block for the named source from the iterator
 * on a single worker thread, with a wait bounded by the init request's data-input timeout. A
 * terminal server event sets writeStatus under statusLock, closes the executor and iterator, and
 * notifies the callback. A callback registered after the end is notified straight away from the
 * status already reached.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.AsyncResult;
import com.lorbenex.polars.api.AsyncResultCallback;
import com.lorbenex.polars.client.transform.API2Proto;
import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.server.worker.TransBlockRequest;
import com.lorbenex.polars.server.worker.WriteRequest;
import com.lorbenex.polars.server.worker.WriteRequestType;
import com.lorbenex.polars.server.worker.WriteResponse;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.spi.error.ErrorCode;

import io.grpc.stub.ClientResponseObserver;
import io.grpc.stub.StreamObserver;

import java.io.IOException;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamInfoResult implements AsyncResult {
    private static final Logger LOGGER = LoggerFactory.getLogger(StreamInfoResult.class);

    /**
     * Passed to the response observer's base class, which decides whether request sends are
     * flow-controlled.
     */
    private final boolean isBackPressureControl;
    private final MultiDataSourceIterator multiDataSourceIterator;

    private StreamObserver<WriteRequest> reqObserver;

    private volatile String desc;
    private volatile String info;
    /**
     * Volatile because ok() reads it without the lock, while observer threads write it under
     * statusLock.
     */
    private volatile WriteStatus writeStatus;
    /**
     * Set by onNext when fetching or sending a block fails, so that a later server error can be
     * reported together with it.
     */
    private Throwable clientError;
    private Throwable serverOnErrorThrowable;
    /**
     * Built once by callBackError, so a second call reports the same object and does not attach
     * the suppressed throwable again.
     */
    private Throwable finalThrowable;
    private Optional<AsyncResultCallback> callBack = Optional.empty();
    private final Object statusLock = new Object();
    /**
     * Upper bound in milliseconds on each wait for one block from the iterator.
     */
    private final long dataInputTimeout;

    public StreamInfoResult(final Function<ClientResponseObserver<WriteRequest, WriteResponse>,
            StreamObserver<WriteRequest>> reqObserverFunc,
                            final boolean isBackPressureControl,
                            final MultiDataSourceIterator multiDataSourceIterator,
                            final WriteRequest initRequest) {
        this(reqObserverFunc, isBackPressureControl, multiDataSourceIterator, initRequest, null);
    }

    public StreamInfoResult(final Function<ClientResponseObserver<WriteRequest, WriteResponse>,
            StreamObserver<WriteRequest>> reqObserverFunc,
                            final boolean isBackPressureControl,
                            final MultiDataSourceIterator multiDataSourceIterator,
                            final WriteRequest initRequest,
                            final AsyncResultCallback callback) {
        this.isBackPressureControl = isBackPressureControl;
        this.multiDataSourceIterator = multiDataSourceIterator;

        // Set before the stream opens, so ok() stays false until onCompleted.
        writeStatus = WriteStatus.WRITING;
        if (callback != null) {
            callBack = Optional.of(callback);
        }
        WriteResponseObserver writeResponseObserver = new WriteResponseObserver(isBackPressureControl);
        // The stream this returns is not used; requests go through the observer's wrapper obtained
        // on the next line.
        reqObserverFunc.apply(writeResponseObserver);
        this.reqObserver = writeResponseObserver.getSyncFlowControlAbleObserver();

        // Checked only after the stream is opened, so a request without an init write request
        // fails at this point.
        Preconditions.checkArgument(initRequest.hasInitWriteRequest(), "Must have init write request");
        dataInputTimeout = initRequest.getInitWriteRequest().getConfig().getDataInputConfig().getTimeOutMs();
        // The init request must be the first message on the stream, because the server's source
        // requests depend on it.
        reqObserver.onNext(initRequest);
    }

    /**
     * Null until the server sends its WRITE_INFO response.
     */
    public String getInfo() {
        return info;
    }

    @Override
    public String taskDesc() {
        // Null while writing, the status name once finished, or the error description taken from
        // the server's throwable.
        return this.desc;
    }

    @Override
    public boolean ok() {
        // Only FINISH counts as success, so both WRITING and ERROR give false.
        return writeStatus == WriteStatus.FINISH;
    }

    @Override
    public void setCallback(AsyncResultCallback callback) {
        // Holding the lock means this check cannot interleave with onError or onCompleted: a
        // callback set before the end is notified by them, and one set after is notified here.
        synchronized (statusLock) {
            callBack = Optional.of(callback);
            if (writeStatus == WriteStatus.ERROR) {
                callBackError(callback);
            }

            if (writeStatus == WriteStatus.FINISH) {
                callback.onCompleted();
            }
        }
    }

    /**
     * A client-side failure takes precedence, with the server throwable attached as suppressed.
     * For example, a block timeout followed by a server error reaches the callback as the
     * TIMEOUT_ERROR_CODE exception carrying the server error.
     */
    private synchronized void callBackError(AsyncResultCallback callback) {
        // Reached only after onError has stored the server throwable.
        Preconditions.checkNotNull(serverOnErrorThrowable);
        if (finalThrowable == null) {
            if (clientError != null) {
                clientError.addSuppressed(serverOnErrorThrowable);
                finalThrowable = clientError;
            } else {
                finalThrowable = serverOnErrorThrowable;
            }
        }
        callback.onError(finalThrowable);
    }

    class WriteResponseObserver extends AbstractBackPressureControlAbleClientObserver<WriteRequest, WriteResponse> {
        /**
         * Holds the executor shutdown and the iterator, and both are released together on the
         * first terminal event.
         */
        private final Closer closer = Closer.create();
        /**
         * A single thread, so fetches for all sources run one at a time.
         */
        private final ExecutorService executorService = Executors.newSingleThreadExecutor();

        public WriteResponseObserver(boolean isBackPressureControl) {
            super(isBackPressureControl);
            closer.register(() -> Utils.closeExecutorService(executorService));
            closer.register(multiDataSourceIterator);
        }

        @Override
        public void onNext(WriteResponse writeResponse) {
            switch (writeResponse.getType()) {
                case WRITE_INFO:
                    // Info may be set only once per stream.
                    Preconditions.checkArgument(info == null);
                    info = writeResponse.getInfoResponse().getInfo();
                    break;
                case WRITE_SOURCE_REQUEST:
                    try {
                        String sourceName = writeResponse.getTransSourceName();
                        // The fetch runs on the executor so that the wait below can be bounded
                        // instead of blocking this thread indefinitely.
                        Future<Optional<Block>> dataSourceData = asyncGetDataSourceData(sourceName);
                        Optional<Block> block = Optional.empty();
                        try {
                            block = dataSourceData.get(dataInputTimeout, TimeUnit.MILLISECONDS);
                        } catch (TimeoutException e) {
                            // Interrupts the worker thread so it does not keep running a fetch
                            // whose result nobody will read.
                            dataSourceData.cancel(true);
                            throw new ErrorCodeException(ErrorCode.TIMEOUT_ERROR_CODE,
                                    String.format("get data from source timeout: [%s]ms , source name: [%s] ",
                                            dataInputTimeout, sourceName));
                        }
                        // A present block is sent as TRANS_BLOCK; an empty result tells the server
                        // that this source is exhausted.
                        if (block.isPresent()) {
                            req(WriteRequest.newBuilder()
                                    .setType(WriteRequestType.TRANS_BLOCK)
                                    .setTransBlockRequest(TransBlockRequest.newBuilder()
                                            .setSourceName(sourceName)
                                            .setBlock(API2Proto.transformBlock(block.get()))
                                            .build())
                                    .build());
                        } else {
                            req(WriteRequest.newBuilder()
                                    .setType(WriteRequestType.FINISH_BLOCK)
                                    .setFinishBlockName(sourceName)
                                    .build());
                        }
                    } catch (Exception e) {
                        // Any failure is caught here, including a timeout, an exception from the
                        // fetch wrapped by Future.get, or a failed conversion. It is recorded and
                        // then sent as an error on the request stream.
                        synchronized (statusLock) {
                            clientError = e;
                        }
                        ProtoThrowableUtils.onError(reqObserver, e, "Client error");
                        LOGGER.error(e.getMessage(), e);
                    }
                    break;
                // Other response types are ignored.
                default:
            }
        }

        @Override
        public void onError(Throwable t) {
            synchronized (statusLock) {
                try {
                    ProtoThrowableUtils.logThrowable(t, LOGGER);
                    writeStatus = WriteStatus.ERROR;
                    desc = ProtoThrowableUtils.getDescription(t);
                    serverOnErrorThrowable = t;
                    // The executor and iterator are released before the callback runs.
                    close();
                    callBack.ifPresent(StreamInfoResult.this::callBackError);
                } catch (Throwable throwable) {
                    LOGGER.error(throwable.getMessage(), throwable);
                }
            }
        }

        @Override
        public void onCompleted() {
            synchronized (statusLock) {
                try {
                    writeStatus = WriteStatus.FINISH;
                    desc = writeStatus.name();
                    close();
                    if (StreamInfoResult.this.callBack.isPresent()) {
                        StreamInfoResult.this.callBack.get().onCompleted();
                    }
                } catch (Throwable t) {
                    LOGGER.error(t.getMessage(), t);
                }
            }
        }

        private Future<Optional<Block>> asyncGetDataSourceData(String sourceName) {
            // Runs the iterator's next for this source on the single worker thread.
            return executorService.submit(() -> multiDataSourceIterator.next(sourceName));
        }

        private void close() {
            try {
                closer.close();
            } catch (IOException e) {
                LOGGER.error("WriteResponseObserver close error", e);
            }
        }
    }
}
