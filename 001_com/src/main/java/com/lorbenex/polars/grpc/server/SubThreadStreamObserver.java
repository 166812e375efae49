/*
 * Adds a sub-thread error and completion path to the stack-trace error helpers. Implementers
 * supply onErrorSubThread, onCompletedSubThread and isParentThreadCompleted, and the defaults
 * build the exceptions and route them to onErrorSubThread instead of onError.
 */
package com.lorbenex.polars.grpc.server;

import javax.annotation.Nonnull;

public interface SubThreadStreamObserver<T> extends StreamObserverWithErrorStackTrace<T> {
    boolean isParentThreadCompleted();

    void onErrorSubThread(Throwable throwable);

    default void onErrorSubThread(String detailMessage) {
        // A message with no cause becomes a RuntimeException that carries no wrapped stack-trace
        // text.
        onErrorSubThread(new RuntimeException(detailMessage));
    }

    /**
     * Builds the same ErrorWrappers text as onErrorWithStackTrace but delivers it through the
     * sub-thread path.
     */
    default void onErrorSubThreadWithStackTrace(String detailMessage, @Nonnull Throwable e) {
        RuntimeException exceptionWithStackTrace = getExceptionWithStackTrace(detailMessage, e);
        onErrorSubThread(exceptionWithStackTrace);
    }

    default void onErrorSubThreadWithStackTrace(@Nonnull Throwable e){
        onErrorSubThreadWithStackTrace("polars server error !" ,e);
    }

    void onCompletedSubThread();

}
