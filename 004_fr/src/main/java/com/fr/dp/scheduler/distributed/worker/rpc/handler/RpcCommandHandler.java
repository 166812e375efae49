/*
 * Handles one command type; commandClass() supplies the key that RpcServiceImpl dispatches on.
 */
package com.fr.dp.scheduler.distributed.worker.rpc.handler;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;

public interface RpcCommandHandler<C extends RpcCommand<R>, R> {

    Class<?> commandClass();

    R handle(C command);
}
