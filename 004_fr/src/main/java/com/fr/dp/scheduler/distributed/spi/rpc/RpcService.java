/*
 * Runs commands with no target node: executeCommand returns the result R, while
 * executeStreamCommand pushes values to a consumer and returns a closer.
 */
package com.fr.dp.scheduler.distributed.spi.rpc;

import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;

public interface RpcService {

    public <R> R executeCommand(RpcCommand<R> command);

    public <R> StreamCloser executeStreamCommand(RpcStreamCommand<R> command, StreamConsumer<R> consumer);
}
