/*
 * Lays the groundwork for a two-phase gRPC job: asyncInit stores a future for the subclass's
 * result provider, and asyncStartPush stores a future for the started run. checkInitFinished waits
 * on that init future to obtain the provider before work proceeds. A semaphore gates pushing:
 * waitPushSignal takes a permit and next or releaseSignal returns one, so pushes can run ahead of
 * client requests only by the initial prePushCount.
 */
package com.lorbenex.polars.server.worker;

import com.lorbenex.polars.grpc.server.prepush.PrePushAsyncJob;

import io.grpc.stub.StreamObserver;

import java.io.Closeable;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractPrePushAsyncJob<RES, REQ, RES_PROVIDER extends Closeable> implements PrePushAsyncJob<RES, REQ> {


    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractPrePushAsyncJob.class);
    protected final long connectionTimeout;
    /**
     * Starts with prePushCount permits; once they are taken, waitPushSignal waits until next
     * returns one.
     */
    private final Semaphore pushSignal;
    protected volatile RES_PROVIDER resProvider;
    protected volatile Future runFuture;
    protected volatile Future<RES_PROVIDER> initFuture;

    protected AbstractPrePushAsyncJob(long connectionTimeout, int prePushCount) {
        this.connectionTimeout = connectionTimeout;
        this.pushSignal = new Semaphore(prePushCount);
    }

    @Override
    public void asyncInit(REQ input, StreamObserver<RES> responseObserver) throws Exception {
        initFuture = asyncInitJobAndReply(input, responseObserver);
    }

    protected abstract Future<RES_PROVIDER> asyncInitJobAndReply(REQ input, StreamObserver<RES> responseObserver) throws Exception;

    @Override
    public void asyncStartPush(REQ input, StreamObserver<RES> responseObserver) throws Exception {
        runFuture = asyncStartJobAndReply(input, responseObserver);
    }


    /**
     * Requires asyncInit to have run first, as initFuture is read without a null check; an
     * ExecutionException from the init future propagates unchanged, while a null provider is
     * treated as a failed init.
     */
    protected void checkInitFinished() throws Exception {
        try {
            resProvider = initFuture.get(connectionTimeout, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            throw new RuntimeException("init job timeout, cannot start job now!");
        }
        if (resProvider == null) {
            throw new RuntimeException("wait job init failed, cannot start job now!");
        }
    }

    protected abstract Future asyncStartJobAndReply(REQ input, StreamObserver<RES> responseObserver) throws Exception;


    @Override
    public void next(REQ input) throws Exception {
        releaseSignal();
    }


    @Override
    public void custom(REQ input, StreamObserver<RES> responseObserver) throws Exception {

    }

    /**
     * Returns false rather than blocking indefinitely when no permit arrives within
     * connectionTimeout milliseconds.
     */
    protected boolean waitPushSignal() throws InterruptedException {
        return pushSignal.tryAcquire(connectionTimeout, TimeUnit.MILLISECONDS);
    }


    protected void releaseSignal() {
        pushSignal.release();
    }


}
