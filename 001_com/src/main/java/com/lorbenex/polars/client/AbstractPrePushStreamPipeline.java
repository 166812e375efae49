/*
 * Pulls data from a server over a streaming call, one request per step. initRequest sends the init
 * request and waits for its reply, open sends the start request and waits for the start reply, and
 * each tryFetch takes one reply from the bounded queue and, unless the server is done, sends the
 * next request. Replies, Throwables and the END marker arrive in the shared queue from the
 * response side, and every wait is bounded by connectionTimeout in milliseconds. A fair lock
 * serializes these steps and close. Errors are recorded rather than thrown, and isCorrectState
 * reports them.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Pipeline;
import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.grpc.stub.StreamObserver;

import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Function;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * client fetches data from server
 */
@NotThreadSafe
public abstract class AbstractPrePushStreamPipeline<REQ, RES_WITH_DATA, DATA> implements Pipeline<DATA> {

    protected final static Logger LOGGER = LoggerFactory.getLogger(AbstractPrePushStreamPipeline.class);

    /**
     * Sentinel compared by identity; its arrival means the server finished the stream.
     */
    protected final static Object END = new Object();
    protected final REQ initRequest;
    protected final REQ startRequest;
    protected final REQ nextRequest;
    /**
     * Raw type because it holds replies, Throwables and END together.
     */
    protected final BlockingQueue queue;
    protected volatile Optional<Throwable> failedThrowable = Optional.empty();
    protected volatile Optional<String> failedMessage = Optional.empty();
    protected volatile Optional<String> cancelMessage = Optional.empty();
    protected volatile boolean isServerCompleted = false;
    protected StreamObserver<REQ> reqObserver;
    protected long connectionTimeout;
    protected volatile boolean inited = false;
    /**
     * Must be reentrant because open calls initRequest and close while already holding it.
     */
    private final ReentrantLock lock = new ReentrantLock(true);
    private volatile boolean opened = false;
    /**
     * Guards onCompleted so that consumeCancel and close together complete the request stream only
     * once.
     */
    private volatile boolean requestStreamCompleted = false;

    protected AbstractPrePushStreamPipeline(
            Function<StreamObserver<RES_WITH_DATA>, StreamObserver<REQ>> startCallFunctionObserverFunc,
            REQ initRequest, REQ startRequest, REQ nextRequest, long connectionTimeout) {
        // Defaults to a queue of 5 with back-pressure control off.
        this(startCallFunctionObserverFunc, initRequest, startRequest, nextRequest, 5,
                connectionTimeout, false);
    }

    protected AbstractPrePushStreamPipeline(
            Function<StreamObserver<RES_WITH_DATA>, StreamObserver<REQ>> startCallFunctionObserverFunc,
            REQ initRequest, REQ startRequest, REQ nextRequest, int queueSize, long connectionTimeout,
            boolean isBackPressureControl) {
        this.initRequest = initRequest;
        this.startRequest = startRequest;
        this.nextRequest = nextRequest;
        this.queue = new ArrayBlockingQueue<>(queueSize);
        this.connectionTimeout = connectionTimeout;
        // Runs during construction, so the subclass implementation cannot rely on its own fields
        // being assigned yet.
        this.reqObserver = initReqObserver(startCallFunctionObserverFunc, isBackPressureControl);
    }

    protected AbstractPrePushStreamPipeline(HandlerChangeableResponseObserver<REQ, RES_WITH_DATA> hco, REQ initRequest,
                                            REQ startRequest, REQ nextRequest, int queueSize, long connectionTimeout) {
        this.initRequest = initRequest;
        this.startRequest = startRequest;
        this.nextRequest = nextRequest;
        this.queue = new ArrayBlockingQueue<>(queueSize);
        this.connectionTimeout = connectionTimeout;
        this.reqObserver = changeHandler(hco);
    }

    protected abstract StreamObserver<REQ> changeHandler(HandlerChangeableResponseObserver<REQ, RES_WITH_DATA> hco);

    protected abstract StreamObserver<REQ> initReqObserver(
            Function<StreamObserver<RES_WITH_DATA>, StreamObserver<REQ>> startCallFunctionObserverFunc,
            boolean isBackPressureControl);

    protected void initRequest() {
        try {
            lock.lock();
            reqObserver.onNext(initRequest);
            // A null result means the timeout passed; it is recorded as an error and the pipeline
            // is closed.
            Object response = queue.poll(connectionTimeout, TimeUnit.MILLISECONDS);
            if (response == null || response instanceof Throwable) {
                Throwable e = response == null ? new RuntimeException("receive meta from server time out")
                        : (Throwable) response;
                dealWithError(e);
                close();
            } else {
                checkInitResponse((RES_WITH_DATA) response);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            dealWithError(e);
        } catch (Exception e) {
            dealWithError(e);
        } finally {
            // Set in finally, so a failed init is not retried by open.
            this.inited = true;
            lock.unlock();
        }
    }

    protected abstract void checkInitResponse(RES_WITH_DATA initResponse) throws Exception;

    @Override
    public void open() {
        try {
            lock.lock();
            if (!inited) {
                initRequest();
            }
            // A second open throws here, and the finally block still releases the lock.
            Preconditions.checkArgument(!opened, "can not open twice");
            opened = true;
            // Example: an init timeout calls close, which clears the queue and sets
            // isServerCompleted, so this returns without sending the start request.
            if (upstreamEmpty()) {
                return;
            } else {
                reqObserver.onNext(startRequest);
                try {
                    Object response = queue.poll(connectionTimeout, TimeUnit.MILLISECONDS);
                    if (response == null || response instanceof Throwable) {
                        Throwable e = response == null
                                ? new RuntimeException("receive start response from server time out")
                                : (Throwable) response;
                        dealWithError(e);
                        close();
                    } else {
                        checkOpenResponse((RES_WITH_DATA) response);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    dealWithError(e);
                } catch (Exception e) {
                    dealWithError(e);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    protected abstract void checkOpenResponse(RES_WITH_DATA openResponse) throws Exception;

    @Override
    public boolean upstreamEmpty() {
        return isServerCompleted && queue.isEmpty();
    }

    @Override
    public Optional<DATA> tryFetch() {
        try {
            lock.lock();
            Object response = queue.poll(connectionTimeout, TimeUnit.MILLISECONDS);
            // END closes the pipeline and yields empty, and so does every later call once
            // upstreamEmpty turns true.
            if (response == END) {
                close();
                return Optional.empty();
            } else if (response == null) {
                LOGGER.warn("receive data from server time out");
                return Optional.empty();
            } else if (response instanceof Throwable) {
                dealWithError((Throwable) response);
                return Optional.empty();
            } else {
                DATA data = checkAndGetDataFromDataResponse((RES_WITH_DATA) response);
                try {
                    // The next request goes out only after the current reply is taken, keeping at
                    // most one data reply requested at a time.
                    if (!this.isServerCompleted) {
                        reqObserver.onNext(nextRequest);
                    }
                    return Optional.of(data);
                } catch (Throwable e) {
                    // A failed send is ignored so that data already received is still returned.
                    return Optional.of(data);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            dealWithError(e);
        } catch (Exception e) {
            dealWithError(e);
        } finally {
            lock.unlock();
        }
        return Optional.empty();
    }

    protected abstract DATA checkAndGetDataFromDataResponse(RES_WITH_DATA dataResponse) throws Exception;

    protected void dealWithError(Throwable e) {
        // Replaces the throwable with the one ProtoThrowableUtils returns before it is stored and
        // logged.
        e = ProtoThrowableUtils.getThrowableWithStacktrace(e);
        failedThrowable = Optional.of(e);
        failedMessage = Optional.ofNullable(e.getMessage());
        LOGGER.error(e.getMessage(), e);
    }

    @Override
    public void consumeCancel(String message) {
        // Completes only the request stream; isServerCompleted stays false, so replies still
        // queued can be fetched.
        if (!requestStreamCompleted) {
            requestStreamCompleted = true;
            this.reqObserver.onCompleted();
        }
        this.cancelMessage = Optional.ofNullable(message);
    }

    @Override
    public Boolean isCorrectState() {
        return !failedThrowable.isPresent();
    }

    @Override
    public Optional<String> getCancelMessage() {
        return cancelMessage;
    }

    @Override
    public Optional<String> getFailedMessage() {
        return failedMessage;
    }

    @Override
    public Optional<Throwable> getFailedException() {
        return failedThrowable;
    }

    @Override
    public void close() {
        try {
            lock.lock();
            // Drops any unread replies before the stream is completed.
            queue.clear();
            if (!isServerCompleted) {
                if (reqObserver != null && !requestStreamCompleted) {
                    requestStreamCompleted = true;
                    reqObserver.onCompleted();
                }
                isServerCompleted = true;
            }
        } finally {
            lock.unlock();
        }
    }
}
