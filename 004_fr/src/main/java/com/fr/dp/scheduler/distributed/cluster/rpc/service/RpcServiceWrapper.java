/*
 * Declares the comm service "scheduler.worker.rpc". It has a single-result command that returns a
 * ResultHolder and a streaming command that returns a CommStreamPipe.
 */
package com.fr.dp.scheduler.distributed.cluster.rpc.service;

import com.fr.comm.annotation.CommService;
import com.fr.comm.stream.CommStreamPipe;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcStreamCommand;

@CommService("scheduler.worker.rpc")
public interface RpcServiceWrapper {

    <R> ResultHolder<R> executeCommand(RpcCommand<R> command) throws Exception;

    <R> CommStreamPipe executeStreamCommand(RpcStreamCommand<R> command) throws Exception;

}
