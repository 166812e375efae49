/*
 * Streams rows for a full edit from a RowStream to the server as Kryo-serialized DATA messages,
 * driven by the base class's send loop. Each streamSendRow call reads one row and buffers it; a
 * null row flushes the buffer, sends COMPLETE and completes the request side. A COMPLETE reply's
 * bytes are Java-deserialized into the shared TableSavedInfo; other states are only logged.
 */
package com.solberix.spider.impl.observer;

import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.engine.data.transfer.TableSavedInfo;
import com.solberix.exception.OperationInterruptedException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.etl.common.RowStream;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.fr.log.FineLoggerFactory;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class UpdateEditBaseStreamObserver extends AbstractUpdateStreamObserver<UpdateProto.EditFullReq, UpdateProto.EditFullResult> {

    private final RowStream rowStream;
    private final AtomicReference<TableSavedInfo> reference;

    public UpdateEditBaseStreamObserver(RowStream rowStream, AtomicReference<TableSavedInfo> reference,
                                        CountDownLatch finishLatch, Semaphore semaphore, AtomicReference<Throwable> exceptionRef) {
        super(finishLatch, semaphore, exceptionRef);
        this.rowStream = rowStream;
        this.reference = reference;
    }

    @Override
    protected void sendCancelMsg() {
        requestStream.onNext(UpdateProto.EditFullReq.newBuilder().setState(DataState.CANCEL).build());
    }

    @Override
    protected void close() {
        // Closing runs as a separate task and any failure is only logged, so it cannot replace the
        // error that triggered the close.
        FutureFactory.runAsync(() -> {
            try {
                rowStream.close();
            } catch (Throwable t) {
                FineLoggerFactory.getLogger().error(t, "close error");
            }
        });
    }

    @Override
    protected Function<Object[], UpdateProto.EditFullReq> getSenderFunction() {
        UpdateProto.EditFullReq.Builder builder = UpdateProto.EditFullReq.newBuilder().setState(DataState.DATA);
        return d -> builder.setData(SerializeUtils.kryoSerializeToByteString(d)).build();
    }

    @Override
    public void onNext(UpdateProto.EditFullResult result) {
        DataState state = result.getState();
        FineLoggerFactory.getLogger().info("state: {}", state);
        if (state == DataState.COMPLETE) {
            reference.set(SerializeUtils.javaDeserialize(result.getData().toByteArray()));
        }
    }

    @Override
    protected void streamSendRow() {
        Object[] row = rowStream.getRow();
        // notInterrupt either throws or returns true, so this branch is taken only for a null row.
        // An interrupt throws OperationInterruptedException after the row has been read, and the
        // base loop turns that into CANCEL.
        if (!notInterrupt() || Objects.isNull(row)) {
            // Buffered rows go out before COMPLETE, so none are sent after it.
            dataSender.sendAll();
            UpdateProto.EditFullReq fullReq = UpdateProto.EditFullReq.newBuilder().setState(DataState.COMPLETE).build();
            requestStream.onNext(fullReq);
            requestStream.onCompleted();
            FineLoggerFactory.getLogger().info("client onComplete");
        } else {
            dataSender.bufferSend(row);
        }
    }

    private boolean notInterrupt() {
        // Thread.interrupted clears the interrupt flag while testing it.
        boolean interrupted = Thread.interrupted();
        if (interrupted) {
            throw new OperationInterruptedException();
        }
        return true;
    }
}
