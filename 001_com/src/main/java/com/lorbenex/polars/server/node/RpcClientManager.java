/*
 * Builds the worker-side client manager that talks to the master over one gRPC channel. The
 * options-based factory reads the master's default meta address and connection limits from
 * configuration, adds retry settings when they exist, gets the channel from the shared channel
 * manager, then passes it to the channel-based factory and stores the result back on the options.
 * Every accessor hands out an object built around the same Worker2MasterClient, so master, cache
 * and transaction clients all share that one client.
 */
package com.lorbenex.polars.server.node;

import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.client.Worker2CacheClients;
import com.lorbenex.polars.client.Worker2MasterClient;
import com.lorbenex.polars.cluster.node.ClientManager;
import com.lorbenex.polars.cluster.node.MasterServerClient;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.PolarsOptions;
import com.lorbenex.polars.core.transaction.client.Worker2MasterTransaction;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.grpc.ManagedChannel;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RpcClientManager implements ClientManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(RpcClientManager.class);
    /**
     * The single client wrapped by every object this manager returns; it is created once per
     * manager by the channel-based factory.
     */
    private final Worker2MasterClient worker2MasterClient;
    /**
     * Kept only so it can be passed to each Worker2CacheClients instance.
     */
    private final Configuration configuration;

    private RpcClientManager(Worker2MasterClient worker2MasterClient, Configuration configuration) {
        this.worker2MasterClient = worker2MasterClient;
        this.configuration = configuration;
    }

    /**
     * create a remote client manager
     *
     * @param options conf
     * @return remote client
     */
    public static ClientManager create(PolarsOptions options) {
        Optional<RoleInfo> master = options.getMaster();
        RoleInfo selfRole = options.getSelfRole();
        // A worker with no configured master cannot build a client, so this throws before any
        // channel is requested.
        Preconditions.checkArgument(master.isPresent(), "The worker:[{}] master configuration is missing", selfRole);
        // Only the master's default meta address is dialed here; other addresses in the set are
        // not used by this factory.
        ClusterAddress masterDefaultMeta = master.get().getClusterAddressSet().getMasterDefaultMeta();
        // 设置grpc消息长度
        ChannelInfo.ChannelInfoBuilder channelInfoBuilder = ChannelInfo.builder().setAddress(masterDefaultMeta)
                .setConnectMaxMetaDataSize(options.getConfiguration().getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_METADATA_SIZE))
                .setConnectMaxMessageSize(options.getConfiguration().getIntValue(Keys.CLUSTER_NODE_CONNECTION_INBOUND_MESSAGE_SIZE))
                .setConnectTimeOut(options.getConfiguration().getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS));
        // When no retry config is available, no service config is attached and retries are not
        // switched on here.
        Map<String, ?> retryConfig = Worker2MasterClient.getRetryConfig();
        if (retryConfig != null) {
            channelInfoBuilder.setDefaultConfig(retryConfig).setEnableRetry(true);
        }
        // The channel comes from the shared channel manager, which creates and stores one when
        // none is held for this channel info.
        ManagedChannel channel = options.getChannelManager().getChannelIfNullCreateAndStore(channelInfoBuilder.build());
        ClientManager clientManager = create(channel, options.getConfiguration());
        // Registers this manager on the options, so later readers of the options get this
        // instance; a second call replaces it.
        options.setClientManager(clientManager);
        return clientManager;
    }

    /**
     * create a remote client manager
     *
     * @param channel   channel to building service client
     * @param configuration conf
     * @return remote client
     */
    public static ClientManager create(ManagedChannel channel, Configuration configuration) {
        // The client timeout uses the same CLUSTER_NODE_CONNECTION_TIMEOUT_MS value that the
        // options-based path sets as the channel connect timeout.
        Worker2MasterClient worker2MasterClient = Worker2MasterClient.create(channel, configuration.getIntValue(Keys.CLUSTER_NODE_CONNECTION_TIMEOUT_MS));
        return new RpcClientManager(worker2MasterClient, configuration);
    }

    @Override
    public Worker2MasterClient getWorker2Master() {
        return worker2MasterClient;
    }

    @Override
    public Optional<MasterServerClient> getMasterServerClient() {
        // Never empty, and a new wrapper on each call; it holds only the shared client.
        return Optional.of(new RpcMasterServerClient(worker2MasterClient));
    }

    @Override
    public Worker2CacheClients createWorker2CacheClient() {
        // A new cache-client set on each call, built on the shared client and this manager's
        // configuration.
        return new Worker2CacheClients(worker2MasterClient, configuration);
    }

    @Override
    public Worker2MasterTransaction getTransaction(String tableSpace, long id) {
        // Each call yields a new transaction bound to the given table space and id.
        return new Worker2MasterTransaction(worker2MasterClient, tableSpace, id);
    }
}
