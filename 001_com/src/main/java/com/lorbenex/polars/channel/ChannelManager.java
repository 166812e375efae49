/*
 * Creates gRPC `ManagedChannel`s from `ChannelInfo` settings and caches them by those settings, so
 * equal settings share one channel. A missing channel is built and stored under a lock with a
 * second lookup. Each stored channel gets a shutdown task in a shared `Closer`. The default retry
 * service config is loaded once from a classpath JSON resource and reused. `close` marks the
 * manager closed, shuts down every registered channel and empties the cache.
 */
package com.lorbenex.polars.channel;

import com.lorbenex.polars.grpc.trace.RpcTracingHandler;
import com.lorbenex.polars.grpc.trace.RpcTracingHandlerFactory;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;
import io.grpc.internal.JsonParser;

import java.io.Closeable;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChannelManager implements Closeable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChannelManager.class);
    /**
     * Keyed by `ChannelInfo` equality, which means channels are matched by the settings they were
     * built from, not by object identity.
     */
    private final Map<ChannelInfo, ManagedChannel> channels = new ConcurrentHashMap<>();
    /**
     * Serialises the create-and-store path so that concurrent misses for one key build only one
     * channel.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Collects one shutdown task per registered channel for `close` to run.
     */
    private final Closer closer = Closer.create();
    private volatile boolean isClosed = false;
    /**
     * Null means not loaded yet. An empty `Optional` means loading failed, and retry stays off for
     * default channels. `close` resets it to null.
     */
    private Optional<Map<String, ?>> defaultChannelConfig;

    /**
     * 根据配置生成managedChannel
     *
     * @param channelInfo 连接信息
     * @return ManagedChannel
     */
    public static ManagedChannel createChannel(ChannelInfo channelInfo) {
        // Static and uncached. The channel is not registered, and no closed check is made here.
        ManagedChannelBuilder<?> builder = ManagedChannelBuilder.forAddress(channelInfo.getAddress().getHost(), channelInfo.getAddress().getPort())
                .maxInboundMessageSize(channelInfo.getConnectMaxMessageSize())
                .maxInboundMetadataSize(channelInfo.getConnectMaxMetaDataSize());
        if (channelInfo.isUsePlainText()) {
            builder.usePlaintext();
        }
        Map<String, ?> defaultConfig = channelInfo.getDefaultConfig();
        if (defaultConfig != null) {
            builder.defaultServiceConfig(defaultConfig);
        }
        if (channelInfo.isEnableRetry()) {
            builder.enableRetry();
            builder.maxRetryAttempts(channelInfo.getMaxRetryAttempts());
        }

        // Tracing is optional: if no interceptor can be obtained, the channel is still built, only
        // without tracing.
        if (channelInfo.isEnableGrpcTrace()) {
            addInterceptor(builder);
        }
        return builder.build();
    }

    private static void addInterceptor(ManagedChannelBuilder<?> builder) {
        try {
            Optional<RpcTracingHandler> rpcTracingHandler = RpcTracingHandlerFactory.getRpcTracingHandler();
            if (rpcTracingHandler.isPresent()) {
                builder.intercept(rpcTracingHandler.get().clientInterceptor());
            } else {
                LOGGER.warn("Can't get rpc tracing client interceptor");
            }
        } catch (Throwable e) {
            LOGGER.warn("Build zipkin trace interceptor failed, Trace disable", e);
        }
    }

    /**
     * 根据连接信息获取ManagedChannel
     *
     * @param channelInfo 连接信息
     * @return empty or instance
     */
    public Optional<ManagedChannel> getChannel(ChannelInfo channelInfo) {
        Preconditions.checkState(!isClosed, "ChannelManager has been closed");
        return Optional.ofNullable(channels.get(channelInfo));
    }

    /**
     * Reads without the lock first, so existing channels are returned without contention.
     */
    public ManagedChannel getChannelIfNullCreateAndStore(ChannelInfo channelInfo) {
        ManagedChannel channel = channels.get(channelInfo);
        if (channel == null) {
            lock.lock();
            try {
                // Rechecks under the lock, because another thread may have stored the channel
                // between the first read and acquiring the lock.
                channel = channels.get(channelInfo);
                if (channel == null) {
                    channel = createChannel(channelInfo);
                    // Registration checks `isClosed` and throws `IllegalStateException` once the
                    // manager is closed.
                    registerChannel(channelInfo, channel);

                }
            } finally {
                lock.unlock();
            }
        }
        return channel;
    }

    /**
     * 获取默认的长连接connection，开启重试，重试次数默认5次
     *
     * @param address 集群地址
     * @return ManagedChannel
     */
    public ManagedChannel getMasterChannel(ClusterAddress address) {
        ChannelInfo.ChannelInfoBuilder builder = ChannelInfo.builder().setAddress(address);
        // Retry is switched on only when the JSON config loaded. Otherwise the channel uses the
        // builder defaults with retry off.
        getDefaultChannelRetryConfig().ifPresent(config -> builder.setDefaultConfig(config).setEnableRetry(true));
        return getChannelIfNullCreateAndStore(builder.build());
    }

    private Optional<Map<String, ?>> getDefaultChannelRetryConfig() {
        // The null check runs before entering the monitor, and the load is not repeated inside it.
        if (defaultChannelConfig == null) {
            synchronized (this) {
                try {
                    // `JsonParser.parse` returns `Object`; the cast assumes the top-level JSON
                    // value is an object.
                    defaultChannelConfig = Optional.of(
                            (Map<String, ?>) JsonParser.parse(IOUtils.toString(ChannelManager.class
                                    .getResource("/defaultRetryConfig.json"), StandardCharsets.UTF_8)
                            ));
                } catch (Exception e) {
                    // Any exception while reading or parsing the resource is logged and recorded
                    // as empty, so later calls do not retry the load.
                    LOGGER.error(e.getMessage(), e);
                    defaultChannelConfig = Optional.empty();
                }
            }
        }
        return defaultChannelConfig;
    }

    /**
     * 获取默认的长连接connection，开启重试，重试次数默认5次
     *
     * @param address 集群地址
     * @return ManagedChannel
     */
    public ManagedChannel getDefaultChannel(ClusterAddress address) {
        ChannelInfo.ChannelInfoBuilder builder = ChannelInfo.builder().setAddress(address);
        // Builds the same `ChannelInfo` as `getMasterChannel`, so for a given address both methods
        // return the same cached channel.
        getDefaultChannelRetryConfig().ifPresent(config -> builder.setDefaultConfig(config).setEnableRetry(true));
        return getChannelIfNullCreateAndStore(builder.build());
    }

    /**
     * 获取一个新的channel
     *
     * @param address 集群地址
     * @return 新的channel
     */
    public ManagedChannel getDefaultChannelNoCache(ClusterAddress address) {
        // 创建通道
        ChannelInfo.ChannelInfoBuilder channelInfoBuilder = ChannelInfo.builder().setAddress(address);
        getDefaultChannelRetryConfig().ifPresent(config -> channelInfoBuilder.setDefaultConfig(config).setEnableRetry(true));
        ChannelInfo channelInfo = channelInfoBuilder.build();

        // The returned channel is neither cached nor added to the closer, so the caller must shut
        // it down.
        return createChannel(channelInfo);
    }

    /**
     * 缓存新建的connection
     *
     * @param channelInfo connection info
     * @param channel     connection
     */
    public void registerChannel(ChannelInfo channelInfo, ManagedChannel channel) {
        Preconditions.checkState(!isClosed, "ChannelManager has been closed");
        // `putIfAbsent` keeps the first channel; a second registration under an equal key throws
        // instead of replacing it.
        ManagedChannel old = channels.putIfAbsent(channelInfo, channel);
        if (old != null) {
            throw new IllegalStateException(channelInfo + " has been existed");
        }
        closer.register(() -> {
            try {
                // Waits up to five seconds for each channel to terminate; an interruption is
                // logged rather than propagated.
                channel.shutdown().awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
            }
        });
    }

    public Map<ChannelInfo, ManagedChannel> getChannels() {
        Preconditions.checkState(!isClosed, "ChannelManager has been closed");
        // Returns the live concurrent map, not a copy, so changes through it affect the cache
        // directly.
        return channels;
    }

    @Override
    public void close() throws IOException {
        // Set first so that `getChannel`, `getChannels` and `registerChannel` reject calls while
        // channels are shutting down.
        isClosed = true;
        closer.close();
        channels.clear();
        // Forces the retry config to be read again on the next default-channel request.
        defaultChannelConfig = null;
    }
}
