/*
 * Streams the rows to delete from a RowIterator to the server as Kryo-serialized DATA messages,
 * inside the base class's background send loop. The first streamSendRow call only opens the
 * iterator; each later call advances it and buffers one row. When the iterator is exhausted, the
 * buffer is flushed, the iterator is closed asynchronously, COMPLETE is sent and the request side
 * is completed. A COMPLETE reply carries a Java-serialized LoadResultInfo, which is stored in the
 * shared reference; other reply states are only logged.
 */
package com.solberix.spider.impl.observer;

import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.engine.data.writing.LoadResultInfo;
import com.solberix.engine.data.writing.RowIterator;
import com.solberix.exception.OperationInterruptedException;
import com.solberix.spider.SerializeUtils;
import com.solberix.spider.rpc.generated.DataState;
import com.solberix.spider.rpc.generated.UpdateProto;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public class UpdateDecrementStreamObserver extends AbstractUpdateStreamObserver<UpdateProto.DeleteReq, UpdateProto.DeleteResult> {

    private final RowIterator rowIterator;
    private final AtomicReference<LoadResultInfo> reference;
    /**
     * Tracks whether open has run, so the iterator is opened exactly once before the first next
     * call.
     */
    private final AtomicBoolean isOpen = new AtomicBoolean(false);

    public UpdateDecrementStreamObserver(RowIterator rowIterator, AtomicReference<LoadResultInfo> reference,
                                         CountDownLatch finishLatch, Semaphore semaphore, AtomicReference<Throwable> exceptionRef) {
        super(finishLatch, semaphore, exceptionRef);
        this.rowIterator = rowIterator;
        this.reference = reference;
    }

    @Override
    protected void sendCancelMsg() {
        requestStream.onNext(UpdateProto.DeleteReq.newBuilder().setState(DataState.CANCEL).build());
    }

    @Override
    protected void close() {
        // Closing is handed to a separate task, so the caller returns without waiting for the
        // iterator to close.
        FutureFactory.runAsync(rowIterator::close);
    }

    @Override
    protected Function<Object[], UpdateProto.DeleteReq> getSenderFunction() {
        UpdateProto.DeleteReq.Builder builder = UpdateProto.DeleteReq.newBuilder().setState(DataState.DATA);
        return d -> builder.setData(SerializeUtils.kryoSerializeToByteString(d)).build();
    }

    @Override
    public void onNext(UpdateProto.DeleteResult result) {
        DataState state = result.getState();
        FineLoggerFactory.getLogger().info("state: {}", state);
        if (state == DataState.COMPLETE) {
            reference.set(SerializeUtils.javaDeserialize(result.getData()));
        }
    }

    @Override
    protected void streamSendRow() {
        if (!isOpen.get()) {
            FineLoggerFactory.getLogger().info("rowIterator open");
            rowIterator.open();
            isOpen.set(true);
        } else {
            if (safeNext(rowIterator)) {
                Object[] row = rowIterator.getRow();
                dataSender.bufferSend(row);
            } else {
                // Rows still in the sender's buffer must be flushed before COMPLETE so the server
                // receives them first.
                dataSender.sendAll();
                FutureFactory.runAsync(rowIterator::close);
                UpdateProto.DeleteReq deleteReq = UpdateProto.DeleteReq.newBuilder().setState(DataState.COMPLETE).build();
                requestStream.onNext(deleteReq);
                requestStream.onCompleted();
                FineLoggerFactory.getLogger().info("client onComplete");
            }
        }
    }

    private boolean safeNext(RowIterator iterator) {
        // Thread.interrupted also clears the flag. An interrupt becomes
        // OperationInterruptedException, which the base loop catches to send CANCEL and close.
        boolean interrupted = Thread.interrupted();
        if (interrupted) {
            throw new OperationInterruptedException();
        }
        return iterator.next();
    }
}
