/*
 * Receives streamed values; onError ignores errors by default, and onClose must be implemented.
 */
package com.fr.dp.scheduler.distributed.spi.rpc.stream;

public interface StreamConsumer<T> {

    public void consume(T source);

    default public void onError(Throwable e) {
    }

    public void onClose();

}
