/*
 * Base for client-streaming update calls that push rows to the server from a background task.
 * beforeStart stores the request stream and an async DataSender, and makes each gRPC on-ready
 * signal enqueue true. The background task waits for a semaphore permit, then drains the queue,
 * calling the subclass's streamSendRow while the stream stays ready. onCompleted enqueues false to
 * end that loop, and onError cancels both the task and the sender; both callbacks release the
 * shared finish latch. The first failure from any source is kept in the shared exception
 * reference.
 */
package com.solberix.spider.impl.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.ClientCallStreamObserver;
import com.lorbenex.grpc.shaded.io.grpc.stub.ClientResponseObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.spider.impl.factory.DataSenderFactory;
import com.solberix.spider.impl.helper.DataSender;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;

public abstract class AbstractUpdateStreamObserver<T, F> implements ClientResponseObserver<T, F> {
    protected ClientCallStreamObserver<T> requestStream;
    private final CountDownLatch countDownLatch;
    private final AtomicReference<Throwable> exceptionRef;
    private final BlockingQueue<Boolean> requestQueue = new LinkedBlockingQueue<>();
    protected DataSender<Object[], T> dataSender;
    private final Future<Void> future;

    public AbstractUpdateStreamObserver(CountDownLatch finishLatch, Semaphore semaphore, AtomicReference<Throwable> exceptionRef) {
        this.countDownLatch = finishLatch;
        this.exceptionRef = exceptionRef;
        future = FutureFactory.runAsync(() -> {
            // Acquiring and at once releasing a permit makes the task wait until the semaphore has
            // one free, without keeping it, so whoever holds all the permits can delay sending.
            semaphore.acquireUninterruptibly();
            semaphore.release();
            try {
                // take blocks until a signal arrives; true means the stream became ready, and
                // false (from onCompleted) ends the loop.
                while (requestQueue.take()) {
                    while (requestStream.isReady()) {
                        streamSendRow();
                    }
                }
                FineLoggerFactory.getLogger().info("finish send");
            } catch (Throwable throwable) {
                // compareAndSet keeps an earlier failure, such as one recorded by onError, instead
                // of overwriting it.
                exceptionRef.compareAndSet(null, throwable);
                FineLoggerFactory.getLogger().error(throwable, "error");
                sendCancelMsg();
                requestStream.onCompleted();
                close();
            }
        });
    }

    protected abstract void sendCancelMsg();

    protected abstract void close();

    @Override
    public void beforeStart(ClientCallStreamObserver<T> clientCallStreamObserver) {
        this.requestStream = clientCallStreamObserver;
        dataSender = DataSenderFactory.createAsync(clientCallStreamObserver, getSenderFunction());
        clientCallStreamObserver.setOnReadyHandler(() -> requestQueue.add(true));
    }

    protected abstract Function<Object[], T> getSenderFunction();

    protected abstract void streamSendRow();

    @Override
    public void onError(Throwable throwable) {
        RuntimeException exception = RPCExceptionUtils.handle(throwable);
        exceptionRef.compareAndSet(null, exception);
        future.cancel();
        dataSender.cancel();
        FineLoggerFactory.getLogger().error(exception, "error");
        countDownLatch.countDown();
    }

    @Override
    public void onCompleted() {
        requestQueue.add(false);
        FineLoggerFactory.getLogger().info("{} onCompleted", getClass().getSimpleName());
        countDownLatch.countDown();
    }

}
