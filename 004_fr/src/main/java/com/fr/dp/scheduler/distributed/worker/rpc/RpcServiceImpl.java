/*
 * Dispatches RPC commands on a worker to handler beans. At construction, each handler is indexed
 * by the class that its commandClass() reports. Each call then looks up a handler by the command's
 * runtime class. Plain commands return the handler's result directly, while stream commands pass
 * in a consumer and return the handler's StreamCloser. An unregistered command class raises a
 * RuntimeException that names the class.
 */
package com.fr.dp.scheduler.distributed.worker.rpc;

import com.lorbenex.third.v2.org.ehcache.impl.internal.concurrent.ConcurrentHashMap;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcService;
import com.fr.dp.scheduler.distributed.spi.rpc.RpcStreamCommand;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamCloser;
import com.fr.dp.scheduler.distributed.spi.rpc.stream.StreamConsumer;
import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcCommandHandler;
import com.fr.dp.scheduler.distributed.worker.rpc.handler.RpcStreamCommandHandler;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;

@Component
public class RpcServiceImpl implements RpcService {

    /**
     * Filled once in the constructor. Lookup uses the exact class, so a subclass of a registered
     * command finds no handler.
     */
    private final Map<Class<?>, RpcCommandHandler<?, ?>> commandHandlerMap;

    private final Map<Class<?>, RpcStreamCommandHandler<?, ?>> streamHandlerMap = new ConcurrentHashMap<>();

    public RpcServiceImpl(List<RpcCommandHandler<?, ?>> commandHandlers, @Autowired(required = false) List<RpcStreamCommandHandler<?, ?>> streamHandlers) {
        this.commandHandlerMap = new ConcurrentHashMap<>();
        // If two handlers report the same command class, the one later in the list replaces the
        // earlier one.
        for (RpcCommandHandler<?, ?> handler : commandHandlers) {
            commandHandlerMap.put(handler.commandClass(), handler);
        }
        // Stream handlers are injected with required = false, so the list can be null, and the map
        // then stays empty.
        if (streamHandlers != null) {
            for (RpcStreamCommandHandler<?, ?> handler : streamHandlers) {
                streamHandlerMap.put(handler.commandClass(), handler);
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> R executeCommand(RpcCommand<R> command) {
        // The unchecked cast holds only if commandClass() names the type that handle accepts.
        RpcCommandHandler<RpcCommand<R>, R> handler = (RpcCommandHandler<RpcCommand<R>, R>) commandHandlerMap.get(command.getClass());
        if (handler != null) {
            return handler.handle(command);
        }
        throw new RuntimeException(String.format("RpcCommandHandler for %s not found", command.getClass()));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> StreamCloser executeStreamCommand(RpcStreamCommand<R> command, StreamConsumer<R> consumer) {
        RpcStreamCommandHandler<RpcStreamCommand<R>, R> handler =
                (RpcStreamCommandHandler<RpcStreamCommand<R>, R>) streamHandlerMap.get(command.getClass());
        if (handler != null) {
            return handler.handle(command, consumer);
        }
        throw new RuntimeException(String.format("RpcStreamCommandHandler for %s not found", command.getClass()));
    }
}
