/*
 * Runs a gRPC server for one or more service definitions, moving to the next port upward whenever
 * binding fails. startServer builds the server from the stored services and interceptors, reserves
 * the port through SingletonResourceChecker and starts it; stop shuts it down and releases that
 * reservation. The Closer collects stop and the shutdown of each channel made by createLocal, so
 * close tears down both. Interceptors must be added before the server starts.
 */
package com.lorbenex.polars.grpc;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.SingletonResourceChecker;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.Server;
import io.grpc.ServerBuilder;
import io.grpc.ServerInterceptor;
import io.grpc.ServerServiceDefinition;
import io.netty.channel.unix.Errors;

import java.io.Closeable;
import java.io.IOException;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;

public class SimpleServer implements Closeable {
    protected Server server;
    private final ServerServiceDefinition[] services;
    private final String serverName;
    private int port;
    /**
     * This list is read only while the server is being built, so addInterceptor refuses additions
     * once a server exists.
     */
    private List<ServerInterceptor> interceptorList = new ArrayList<>();
    private final Closer closer = Closer.create();

    public SimpleServer(String serverName, int port, ServerServiceDefinition... services) {

        // At least one service is required, so a varargs call with no arguments fails here.
        Preconditions.checkArgument(services.length >= 1);
        this.serverName = serverName;
        this.port = port;
        this.services = services;
        // Registering stop here makes close stop the server; when start was never called, stop
        // does nothing because server is null.
        closer.register(this::stop);
    }

    public static SimpleServer create(ServerServiceDefinition... service) {
        return create(12345, service);
    }

    public static SimpleServer create(int port, ServerServiceDefinition... service) {
        return new SimpleServer("SimpleServer", port, service);
    }

    public static ManagedChannel createChannel(String ip, int port) {
        return ManagedChannelBuilder.forAddress(ip, port).usePlaintext().build();
    }

    /**
     * Uses the current port, which can be higher than the constructor port after a bind retry, so
     * call this after start. The channel's shutdown is handed to the closer.
     */
    public ManagedChannel createLocal() {
        ManagedChannel channel = createChannel("127.0.0.1", getPort());
        closer.register(() -> Utils.shutdownChannel(channel));
        return channel;
    }

    public int getPort() {
        return port;
    }

    public void start() throws Exception {
        startServer();
    }

    public void addInterceptor(ServerInterceptor interceptor) {
        Preconditions.checkState(server == null, "Server is running.");
        interceptorList.add(interceptor);
    }

    protected synchronized void startServer() throws IOException {
        Preconditions.checkState(server == null, "Server is running.");
        // on a bind failure, retry with the next port
        while (true) {
            try {
                // Inbound message and metadata limits are raised to Integer.MAX_VALUE, so large
                // payloads are not refused by the default limits.
                ServerBuilder<?> serverBuilder = ServerBuilder.forPort(port)
                        .maxInboundMessageSize(Integer.MAX_VALUE).maxInboundMetadataSize(Integer.MAX_VALUE);
                for (int i = 0; i < services.length; i++) {
                    serverBuilder.addService(services[i]);
                }
                for (ServerInterceptor interceptor : interceptorList) {
                    serverBuilder.intercept(interceptor);
                }
                // The port is reserved before start, and if start throws, the reservation is
                // released before the outer catch decides whether to retry.
                SingletonResourceChecker.apply(this.port);
                try {
                    server = serverBuilder.build().start();
                } catch (IOException startException) {
                    SingletonResourceChecker.release(this.port);
                    throw startException;
                }
                break;
            } catch (IOException ioException) {
                // Only a Java BindException or a Netty native I/O error leads to a retry, on port
                // + 1 (9000 busy gives 9001). The loop has no upper bound and runs until a bind
                // succeeds or a different error is thrown.
                if (ioException.getCause() instanceof BindException || (ioException.getCause() instanceof Errors.NativeIoException)) {
                    port++;
                } else {
                    throw ioException;
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                // Waits with no timeout for in-flight calls to end before the port is released.
                server.shutdown().awaitTermination();
                SingletonResourceChecker.release(port);
                server = null;
                System.out.println("Server:[" + serverName + "] stop");

            } catch (InterruptedException e) {
                // On interrupt, the server is forced down, the port is released and the thread's
                // interrupt flag is restored.
                server.shutdownNow();
                SingletonResourceChecker.release(port);
                server = null;
                Thread.currentThread().interrupt();
                System.out.println("Server:[" + serverName + "] failed");
                e.printStackTrace();
            } catch (Throwable e) {
                // Other failures are only printed; server and the port reservation are left as
                // they were.
                System.out.println("Server:[" + serverName + "] failed");
                e.printStackTrace();
            }
        }

    }

}
