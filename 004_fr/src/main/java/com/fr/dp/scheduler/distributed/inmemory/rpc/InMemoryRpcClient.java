/*
 * Runs RPC commands in this process instead of sending them over a network: each send method hands
 * the command straight to the injected RpcService and returns its result or stream closer. The
 * Conditional annotation means the bean is registered only when StandaloneLoadCondition matches,
 * as with the other in-memory beans here.
 */
package com.fr.dp.scheduler.distributed.inmemory.rpc;

import com.fr.dp.scheduler.distributed.spi.rpc.RpcClient;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcService;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcStreamCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.util.bean.StandaloneLoadCondition;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Repository;

/**
 * In-memory implementation for {@link RpcClient}: commands are executed directly by the local {@link RpcService}.
 */
@Repository
@Conditional(StandaloneLoadCondition.class)
public class InMemoryRpcClient implements RpcClient {

    /**
     * The local service that actually executes every command this client is asked to send.
     */
    @Autowired
    private RpcService rpcService;

    @Override
    public <R> StreamCloser sendStreamCommand(String workerNodeId, RpcStreamCommand<R> command,
                                              StreamConsumer<R> consumer) {
        // Whatever worker node id is passed, the stream command runs here, and the consumer is
        // handed over unchanged.
        return rpcService.executeStreamCommand(command, consumer);
    }

    @Override
    public <R> R sendCommand(String workerNodeId, RpcCommand<R> command) {
        // The call is synchronous: the caller gets the service's return value or its exception
        // directly.
        return rpcService.executeCommand(command);
    }
}
