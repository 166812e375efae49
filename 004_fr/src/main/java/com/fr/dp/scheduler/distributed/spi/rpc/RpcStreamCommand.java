/*
 * Marks a command whose results of type R are delivered as a stream.
 */
package com.fr.dp.scheduler.distributed.spi.rpc;

public interface RpcStreamCommand<R> extends RpcCommand<R> {

}
