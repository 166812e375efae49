/*
 * Adds default error methods to StreamObserver that send a plain RuntimeException whose message is
 * the ErrorWrappers text, so the stack trace and error code travel as text while the original
 * exception type does not.
 */
package com.lorbenex.polars.grpc.server;

import io.grpc.stub.StreamObserver;

import javax.annotation.Nonnull;

public interface StreamObserverWithErrorStackTrace<T> extends StreamObserver<T> {
    default RuntimeException getExceptionWithStackTrace(String detailMessage, @Nonnull Throwable e) {
        return new RuntimeException(ErrorWrappers.wrapper(detailMessage, e));
    }

    default void onErrorWithStackTrace(String detailMessage, @Nonnull Throwable e) {
        RuntimeException exceptionWithStackTrace = getExceptionWithStackTrace(detailMessage, e);
        onError(exceptionWithStackTrace);
    }

    default void onErrorWithStackTrace(@Nonnull Throwable e){
        // A fixed caller message is used when none is given.
        onErrorWithStackTrace("polars server error!" ,e);
    }
}
