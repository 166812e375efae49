/*
 * Routes each request arriving on a gRPC server call stream to a PrePushAsyncJob, based on the
 * request type the job itself reports, and ends the response stream at most once. The isCompleted
 * flag is shared by the caller's thread and by the job's worker threads. Every ending path goes
 * through compareAndSet, so whichever of onError, onCompleted or their sub-thread variants arrives
 * first stops the job and closes the response, and later calls do nothing. Endings from the caller
 * side wait for the job's workers to finish, while endings reported by a worker do not wait.
 */
package com.lorbenex.polars.grpc.server.prepush;

import com.lorbenex.polars.grpc.ProtoThrowableUtils;
import com.lorbenex.polars.grpc.server.AbstractBackPressureControlAbleServerObserver;
import com.lorbenex.polars.grpc.server.ErrorWrappers;
import com.lorbenex.polars.grpc.server.SubThreadStreamObserver;

import io.grpc.stub.ServerCallStreamObserver;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractPrePushStreamObserver<RES, REQ> extends AbstractBackPressureControlAbleServerObserver<RES, REQ>
    implements SubThreadStreamObserver<REQ> {
    private PrePushAsyncJob<RES, REQ> asyncJob;
    /**
     * Set once by the first ending call; after that, onNext drops requests and further error or
     * completion calls are ignored.
     */
    protected AtomicBoolean isCompleted = new AtomicBoolean(false);

    protected AbstractPrePushStreamObserver(ServerCallStreamObserver<RES> responseObserver,
                                            boolean useConnectionBackPressureControl,
                                            PrePushAsyncJob<RES, REQ> asyncJob) {
        super(responseObserver, useConnectionBackPressureControl);
        this.asyncJob = asyncJob;
    }

    public void onNext(REQ value) {
        // Requests that arrive after the stream has ended are discarded silently rather than
        // handed to a stopped job.
        if (isCompleted.get()) {
            return;
        }

        try {
            PrePushREQType type = asyncJob.getReqType(value);
            // If getReqType returns null, the switch throws, and the catch below turns that into a
            // stream error like any other failure.
            switch (type) {
                case INIT:
                    asyncJob.asyncInit(value, responseObserver);
                    break;
                case START:
                    asyncJob.asyncStartPush(value, responseObserver);
                    break;
                case NEXT:
                    asyncJob.next(value);
                    break;
                case CUSTOM:
                    asyncJob.custom(value, responseObserver);
                    break;
            }
        } catch (Throwable t) {
            // Any failure, including one thrown by the job, ends the stream through onError, which
            // waits for the worker threads.
            onError(new RuntimeException(ErrorWrappers.wrapper(t.getMessage(), t)));
        }
    }

    public void onError(Throwable t) {
        onError(t, true);
    }

    public void onCompleted() {
        onCompleted(true);
    }

    public void onError(Throwable t, boolean waitSubThreadFinish) {
        if (isCompleted.compareAndSet(false, true)) {
            // The job is stopped before the client is told, so its workers are halted, and with
            // the flag set also finished, before the error goes out.
            asyncJob.stop(waitSubThreadFinish);
            LOGGER.error(t.getMessage(), t);
            ProtoThrowableUtils.onError(responseObserver, t);
        }
    }

    public void onCompleted(boolean waitSubThreadFinish) {
        if (isCompleted.compareAndSet(false, true)) {
            asyncJob.stop(waitSubThreadFinish);
            responseObserver.onCompleted();
        }
    }

    public boolean isParentThreadCompleted() {
        return isCompleted.get();
    }

    /**
     * Meant for the job's own worker threads, so stop is told not to wait for them.
     */
    public void onErrorSubThread(Throwable t) {
        onError(t, false);
    }

    public void onCompletedSubThread() {
        onCompleted(false);
    }
}
