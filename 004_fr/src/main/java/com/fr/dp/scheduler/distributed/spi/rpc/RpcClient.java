/*
 * Client side of node calls: sendCommand blocks until it gets a result R, while sendStreamCommand
 * passes results to a consumer and returns a closer.
 */
package com.fr.dp.scheduler.distributed.spi.rpc;

import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;

public interface RpcClient {

    /* This method is blocking */
    public <R> R sendCommand(String targetNode, RpcCommand<R> command);

    public <R> StreamCloser sendStreamCommand(String targetNode, RpcStreamCommand<R> command, StreamConsumer<R> consumer);

}
