/*
 * Starts a gRPC server on one port that exposes the single unary method RPCInvoker calls, and
 * sends each incoming invocation to a registered service handler. Services can be added to the
 * running server with addService, which records them in a service center and in a set of names;
 * handle reads both to choose the target. Routing failures and runtime exceptions from a handler
 * go back to the caller as failed Results, not as gRPC errors.
 */
package com.lorbenex.rpc.server;

import com.lorbenex.grpc.shaded.io.grpc.Server;
import com.lorbenex.grpc.shaded.io.grpc.ServerServiceDefinition;
import com.lorbenex.grpc.shaded.io.grpc.netty.shaded.io.grpc.netty.NettyServerBuilder;
import com.lorbenex.grpc.shaded.io.grpc.stub.ServerCalls;
import com.lorbenex.rpc.client.RPCInvoker;
import com.lorbenex.rpc.common.grpc.BaseRpcServiceGrpc;
import com.lorbenex.rpc.common.invoke.Invocation;
import com.lorbenex.rpc.common.invoke.NamedInvocation;
import com.lorbenex.rpc.common.invoke.Result;
import com.lorbenex.rpc.common.logger.FineRpcLogger;
import com.lorbenex.rpc.common.logger.FineRpcLoggerFactory;
import com.lorbenex.rpc.server.api.FineRpcServer;
import com.lorbenex.rpc.server.api.RpcServiceClassDefinition;
import com.lorbenex.rpc.server.api.invoke.RPCRequestHandler;
import com.lorbenex.rpc.server.invoke.FineCommonRpcServiceCenter;
import com.lorbenex.rpc.server.invoke.FineCommonRpcServiceCenterImpl;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Builds an rpc server on a port. A call naming a service goes to the service registered under
 * that name; a call without a name goes to the only registered service.
 */
public class FineRpcServerBuilder {
    private static final FineRpcLogger LOGGER = FineRpcLoggerFactory.getLogger();
    /**
     * Limit in bytes on one incoming request message; each invocation arrives with all of its
     * arguments as one serialized message.
     */
    private static final int MAX_INBOUND_MESSAGE_SIZE = 1600000000;

    private final int port;

    public FineRpcServerBuilder(int port) {
        this.port = port;
    }

    /**
     * Binds the port and starts serving.
     */
    public FineRpcServer start() throws IOException {
        // The server object is built first so its service definition can be registered; the
        // started gRPC server is stored afterwards, and getPort and shutdown use that field.
        SimpleFineRpcServer server = new SimpleFineRpcServer();
        server.server = NettyServerBuilder.forAddress(new InetSocketAddress(port))
                .maxInboundMessageSize(MAX_INBOUND_MESSAGE_SIZE)
                .addService(server.definition())
                .build()
                .start();
        LOGGER.info("rpc server start success, port: {}", server.getPort());
        return server;
    }

    private static final class SimpleFineRpcServer implements FineRpcServer {
        private final FineCommonRpcServiceCenter center = new FineCommonRpcServiceCenterImpl();
        /**
         * Names of all added services, kept next to the center so handle can count them; a
         * concurrent set because services may be added while calls are served.
         */
        private final Set<String> names = ConcurrentHashMap.newKeySet();
        private Server server;

        private ServerServiceDefinition definition() {
            return ServerServiceDefinition.builder(BaseRpcServiceGrpc.SERVICE_NAME)
                    .addMethod(RPCInvoker.blockInvokeMethod(), ServerCalls.asyncUnaryCall((request, observer) -> {
                        // handle reports routing and handler failures as Results, so the call ends
                        // with onNext and onCompleted.
                        observer.onNext(handle(request));
                        observer.onCompleted();
                    }))
                    .build();
        }

        private Result handle(Invocation invocation) {
            NamedInvocation named;
            if (invocation instanceof NamedInvocation) {
                named = (NamedInvocation) invocation;
            } else if (names.size() == 1) {
                String name = names.iterator().next();
                Object service = center.getService(name);
                try {
                    // The method is looked up on the service's runtime class by name and exact
                    // declared parameter types, and getMethod sees only public methods. get[int]
                    // sent to a service that has only get(Integer) therefore returns a failed
                    // Result carrying NoSuchMethodException.
                    named = NamedInvocation.create(name,
                            service.getClass().getMethod(invocation.getMethodName(), invocation.getParamTypes()),
                            invocation.getParams());
                } catch (NoSuchMethodException e) {
                    return Result.fail(e);
                }
            } else {
                return Result.fail(new FineRpcServiceException("The call " + invocation + " names no service"));
            }
            // Both paths reach this point with a name; a name the client sends that was never
            // added finds no handler.
            RPCRequestHandler handler = center.getHandler(named.getServiceName());
            if (handler == null) {
                return Result.fail(new FineRpcServiceException(String.format("No service registered for name %s", named.getServiceName())));
            }
            try {
                // A runtime exception from the handler is logged with the invocation and returned
                // inside a failed Result, which the client receives as its result.
                return handler.invoke(named);
            } catch (RuntimeException e) {
                LOGGER.error("rpc invoke " + named + " error", e);
                return Result.fail(e);
            }
        }

        @Override
        public void addService(RpcServiceClassDefinition<?> definition) {
            // The service goes into the center before its name enters the set, so a call that
            // finds the name through the set also finds the service.
            center.register(definition.getName(), definition.getService(), definition.getExtensions());
            names.add(definition.getName());
        }

        @Override
        public int getPort() {
            return server.getPort();
        }

        @Override
        public void shutdown() {
            // Graceful stop first: no new calls are accepted and running ones get up to five
            // seconds, after which shutdownNow cancels what is left.
            server.shutdown();
            try {
                if (!server.awaitTermination(5, TimeUnit.SECONDS)) {
                    server.shutdownNow();
                }
            } catch (InterruptedException e) {
                // On interrupt the server is forced down and the thread's interrupt flag is set
                // again for the caller.
                server.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }
    }
}
