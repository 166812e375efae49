/*
 * Streams the rows of a RowIterator to the server as FullReq messages and stores the server's
 * final load result in a shared reference. Each call to streamSendRow does one step. The first
 * call opens the iterator, and each later call buffers one row. The call that finds no further row
 * flushes the buffer, sends a COMPLETE request and completes the request stream. onNext runs on
 * the response side and fills the reference only when a COMPLETE result arrives. The iterator is
 * always closed asynchronously, both on normal end and through close.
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

public class UpdateFullStreamObserver extends AbstractUpdateStreamObserver<UpdateProto.FullReq, UpdateProto.FullResult> {

    private final RowIterator rowIterator;
    private final AtomicReference<LoadResultInfo> reference;
    /**
     * False until the first streamSendRow call opens the iterator; later calls see true and read
     * rows instead of opening again.
     */
    private final AtomicBoolean isOpen = new AtomicBoolean(false);

    public UpdateFullStreamObserver(RowIterator rowIterator, AtomicReference<LoadResultInfo> reference, CountDownLatch finishLatch, Semaphore controlSemphore, AtomicReference<Throwable> errorRecorder) {
        super(finishLatch, controlSemphore, errorRecorder);
        this.rowIterator = rowIterator;
        this.reference = reference;
    }

    @Override
    protected void sendCancelMsg() {
        requestStream.onNext(UpdateProto.FullReq.newBuilder().setState(DataState.CANCEL).build());
    }

    @Override
    protected void close() {
        // Closing runs on FutureFactory, so the caller does not wait for the iterator to release
        // its resources.
        FutureFactory.runAsync(rowIterator::close);
    }

    @Override
    protected Function<Object[], UpdateProto.FullReq> getSenderFunction() {
        // One builder with state DATA is reused for every row; each call replaces its data bytes
        // and builds a new message, so the built messages are independent.
        final UpdateProto.FullReq.Builder builder = UpdateProto.FullReq.newBuilder().setState(DataState.DATA);
        return d -> builder.setData(SerializeUtils.kryoSerializeToByteString(d)).build();
    }

    @Override
    public void onNext(UpdateProto.FullResult fullResult) {
        final DataState state = fullResult.getState();
        FineLoggerFactory.getLogger().info("state: {}", state);
        switch (state) {
            case COMPLETE:
                // Only a COMPLETE result carries a payload, deserialized into a LoadResultInfo;
                // every other state is only logged.
                reference.set(SerializeUtils.kryoDeserialize(fullResult.getData().toByteArray()));
                break;
            default:
        }
    }

    @Override
    protected void streamSendRow() {

        // Opening uses up a whole call and sends nothing, so the first row goes out on the second
        // call.
        if (!isOpen.get()) {
            FineLoggerFactory.getLogger().info("rowIterator open");
            rowIterator.open();
            isOpen.set(true);
            return;
        }

        if (safeNext(rowIterator)) {
            Object[] row = rowIterator.getRow();
            dataSender.bufferSend(row);
            return;
        }

        // The buffered rows are flushed before the COMPLETE marker, so the server gets every row
        // before it sees the end; onCompleted comes last.
        dataSender.sendAll();
        FutureFactory.runAsync(rowIterator::close);
        final UpdateProto.FullReq fullReq = UpdateProto.FullReq.newBuilder().setState(DataState.COMPLETE).build();
        requestStream.onNext(fullReq);
        requestStream.onCompleted();
        FineLoggerFactory.getLogger().info("client onComplete");
    }

    /**
     * 安全的迭代行
     */
    private boolean safeNext(RowIterator it) {
        // Thread.interrupted also clears the interrupt flag, so the interrupt is turned into
        // OperationInterruptedException here rather than seen by later code.
        boolean intenpted = Thread.interrupted();
        if (intenpted) {
            throw new OperationInterruptedException();
        }
        return it.next();
    }
}
