/*
 * Drives one update request over a client stream whose messages each carry a DataState. OPEN
 * starts the subclass's load on an async future. DATA pushes rows into rowIterator for that load
 * to read. COMPLETE or CANCEL end the rows, and CANCEL also cancels the future. The async task
 * sends the load's result or error to responseObserver, and the future stays registered in
 * UpdateServiceImpl under the request id while it runs.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.Status;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.spider.rpc.UpdateServiceImpl;
import com.solberix.spider.rpc.data.RPCRowIterator;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.solberix.spider.rpc.generated.DataState;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractUpdateStreamObserver<REQ, RESULT> implements StreamObserver<REQ> {
    protected ServerCallStreamObserver<RESULT> responseObserver;
    protected Future<Void> future;
    /**
     * The runtime subclass's simple name, so log lines name the concrete observer.
     */
    protected String logPrefix;

    public AbstractUpdateStreamObserver(ServerCallStreamObserver<RESULT> responseObserver) {
        this.responseObserver = responseObserver;
        this.logPrefix = getClass().getSimpleName();
    }

    @NotNull
    protected abstract RESULT createOpenMsg();

    /**
     * 打开时向客户端回复open消息
     */
    protected final RPCRowIterator rowIterator = new RPCRowIterator(() -> {
        RESULT result = createOpenMsg();
        FineLoggerFactory.getLogger().info("{} rowIterator open", logPrefix);
        responseObserver.onNext(result);
    });

    @Override
    public void onNext(REQ req) {
        DataState state = getState(req);
        switch (state) {
            case OPEN: {
                FineLoggerFactory.getLogger().info("{} load open", logPrefix);
                String reqId = getReqId(req);
                // loadExecute tells the second callback whether the task body began; loadFinished
                // tells the code after registration whether the task already ran its finally
                // block.
                AtomicBoolean loadExecute = new AtomicBoolean(false);
                AtomicBoolean loadFinished = new AtomicBoolean(false);
                future = FutureFactory.runAsync(() -> {
                    try {
                        FineLoggerFactory.getLogger().info("{} load", logPrefix);
                        loadExecute.set(true);
                        RESULT result = getLoadResult(req);
                        FineLoggerFactory.getLogger().info("{} load {}", logPrefix, DataState.COMPLETE);
                        responseObserver.onNext(result);
                        responseObserver.onCompleted();
                    } catch (Throwable throwable) {
                        FineLoggerFactory.getLogger().error(throwable, "{} load error", logPrefix);
                        RPCExceptionUtils.onError(responseObserver, throwable);
                    } finally {
                        loadFinished.set(true);
                        UpdateServiceImpl.removeReqFuture(reqId);
                        afterHandler(reqId);
                    }
                }, () -> {
                    if (!loadExecute.get()) {
                        FineLoggerFactory.getLogger().error("{} load error with no execute", logPrefix);
                        responseObserver.onError(Status.INTERNAL.asException());
                    }
                });
                // Registration follows runAsync, so a fast task may remove its id before it is
                // added; the check below removes it again so no finished future stays registered.
                UpdateServiceImpl.addReqFuture(reqId, future);
                if (loadFinished.get()) {
                    UpdateServiceImpl.removeReqFuture(reqId);
                }
                break;
            }
            case DATA: {
                Object[] data = getData(req);
                // One DATA message may carry several rows, and each element must itself be an
                // Object array.
                for (Object datum : data) {
                    rowIterator.addData((Object[]) datum);
                }
                break;
            }
            case COMPLETE:
                FineLoggerFactory.getLogger().info("{} onCompleted", logPrefix);
                rowIterator.complete();
                break;
            case CANCEL:
                FineLoggerFactory.getLogger().info("{} client canceled", logPrefix);
                // Rows are ended before cancelling; future is null if no OPEN arrived, hence the
                // check.
                rowIterator.complete();
                if (Objects.nonNull(future)) {
                    future.cancel();
                }
                break;
            default:
                break;
        }
    }

    protected void afterHandler(String reqId) {
    }

    protected abstract String getReqId(REQ req);

    protected abstract RESULT getLoadResult(REQ req);

    protected abstract Object[] getData(REQ req);

    protected abstract DataState getState(REQ req);

    @Override
    public void onError(Throwable throwable) {
        FineLoggerFactory.getLogger().error(throwable, "{} on error", logPrefix);
        // A transport error only cancels a running load; no reply is sent.
        if (Objects.nonNull(future)) {
            future.cancel();
        }
    }

    @Override
    public void onCompleted() {

    }
}
