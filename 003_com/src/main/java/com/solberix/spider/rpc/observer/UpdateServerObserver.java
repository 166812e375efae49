/*
 * Serves a client-streaming call that accepts exactly one request: the first onNext hands the
 * request to the subclass's handler on an asynchronous task, and any later request is answered
 * with an error on the response observer. A flag set when the task body starts lets the second
 * callback given to runAsync tell whether handler ever ran; if it did not, an InterruptedException
 * is reported to the client. onError cancels that task, and onCompleted does nothing, so all
 * responses come from handler.
 */
package com.solberix.spider.rpc.observer;

import com.lorbenex.grpc.shaded.io.grpc.stub.StreamObserver;
import com.solberix.base.concurrent.future.Future;
import com.solberix.base.concurrent.future.FutureFactory;
import com.solberix.spider.rpc.exception.RPCExceptionUtils;
import com.fr.log.FineLoggerFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UpdateServerObserver<REQUEST, RESPONSE> implements StreamObserver<REQUEST> {

    protected final StreamObserver<RESPONSE> responseObserver;
    private Future<Void> future;
    /**
     * Cleared by the first onNext and never set back, so each observer instance serves one
     * request.
     */
    private boolean first = true;

    public UpdateServerObserver(StreamObserver<RESPONSE> responseObserver) {
        this.responseObserver = responseObserver;
    }

    @Override
    public void onNext(REQUEST request) {
        if (first) {
            first = false;
            final AtomicBoolean loadExecute = new AtomicBoolean(false);
            future = FutureFactory.runAsync(() -> {
                loadExecute.set(true);
                handler(request);
            }, () -> {
                if (!loadExecute.get()) {
                    FineLoggerFactory.getLogger().error("{} load error with no execute", getLogPrefix());
                    RPCExceptionUtils.onError(responseObserver, new InterruptedException());
                }
            });
        } else {
            FineLoggerFactory.getLogger().error("{} allow only once request", getLogPrefix());
            RPCExceptionUtils.onError(responseObserver, new RuntimeException(getLogPrefix() + " allow only once request"));
        }

    }

    protected abstract void handler(REQUEST request);

    protected abstract String getLogPrefix();

    @Override
    public void onError(Throwable throwable) {
        FineLoggerFactory.getLogger().error(throwable, "{} onError", getLogPrefix());
        // no task has been started if the error arrives before the first request
        if (future != null) {
            future.cancel();
        }
    }

    @Override
    public void onCompleted() {

    }
}
