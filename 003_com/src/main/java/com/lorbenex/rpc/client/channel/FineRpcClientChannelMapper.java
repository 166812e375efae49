/*
 * Hands out one shared plaintext gRPC channel per socket address from a process-wide singleton.
 * Each channel is built on first request with the registered interceptors and a large inbound
 * message limit. Channels stay cached until shutdown or shutdownNow closes them all and empties
 * the map, after which a request for an address builds a fresh channel. A JVM shutdown hook
 * gracefully closes whatever channels remain.
 */
package com.lorbenex.rpc.client.channel;

import com.lorbenex.grpc.shaded.io.grpc.ClientInterceptor;
import com.lorbenex.grpc.shaded.io.grpc.ManagedChannel;
import com.lorbenex.grpc.shaded.io.grpc.netty.shaded.io.grpc.netty.NettyChannelBuilder;
import com.lorbenex.rpc.common.logger.FineRpcLogger;
import com.lorbenex.rpc.common.logger.FineRpcLoggerFactory;

import java.net.SocketAddress;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FineRpcClientChannelMapper {
    /**
     * Register interceptors before the first getChannel call for an address, because that
     * address's channel is built once and then reused.
     */
    private final List<ClientInterceptor> interceptors = new LinkedList<>();
    /**
     * Limit in bytes on one received message, about 1.6 GB.
     */
    private final int maxInboundMessageSize = 1600000000;
    /**
     * Created before fineRpcLogger is initialized, so the constructor must not log.
     */
    private static final FineRpcClientChannelMapper mapper = new FineRpcClientChannelMapper();

    public static FineRpcClientChannelMapper getMapper() {
        return mapper;
    }

    private static final FineRpcLogger fineRpcLogger = FineRpcLoggerFactory.getLogger();
    private final Map<SocketAddress, ManagedChannel> channelMap = new ConcurrentHashMap<>();

    private FineRpcClientChannelMapper() {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> channelMap.forEach((address, managedChannel) -> managedChannel.shutdown())));
    }

    public void interceptForward(ClientInterceptor interceptor) {
        this.interceptors.add(interceptor);
    }

    public ManagedChannel getChannel(SocketAddress address) {
        // The builder runs at most once per address. If building fails, the lambda returns null,
        // so the map stores nothing and the next call tries again.
        return this.channelMap.computeIfAbsent(address, ignore -> {
            boolean started = true;
            ManagedChannel channel = null;
            try {
                channel = NettyChannelBuilder.forAddress(address)
                        .intercept(this.interceptors)
                        .maxInboundMessageSize(this.maxInboundMessageSize)
                        .usePlaintext()
                        .build();
            } catch (Exception e) {
                started = false;
                fineRpcLogger.error(e.getMessage(), e);
            }
            if (started) {
                fineRpcLogger.info("rpc client start success, address: {}", address);
            } else {
                fineRpcLogger.error("rpc client start fail, address: {}", address);
            }

            return channel;
        });
    }

    /**
     * 关闭所有已建立的连接
     */
    public void shutdownNow() {
        // Clearing after closing keeps later getChannel calls from returning closed channels.
        channelMap.forEach((address, channel) -> channel.shutdownNow());
        channelMap.clear();
    }

    public void shutdown() {
        channelMap.forEach((address, channel) -> channel.shutdown());
        channelMap.clear();
    }
}
