/*
 * Handle returned when a stream command is sent, used to end that stream.
 */
package com.fr.dp.scheduler.distributed.spi.rpc.stream;

public interface StreamCloser {

    public void close();
}
