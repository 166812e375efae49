/*
 * Handles one streaming command type: it receives a consumer for its results and returns a
 * StreamCloser. commandClass() is the dispatch key in RpcServiceImpl.
 */
package com.fr.dp.scheduler.distributed.worker.rpc.handler;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcStreamCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;

public interface RpcStreamCommandHandler<C extends RpcStreamCommand<R>, R> {

    Class<?> commandClass();

    StreamCloser handle(C command, StreamConsumer<R> consumer);
}
