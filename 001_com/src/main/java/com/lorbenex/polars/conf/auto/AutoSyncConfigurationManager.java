/*
 * Assembles and drives client-side configuration sync against a remote configuration center.
 * create reads the center address and this process's group and node from the system configuration
 * and obtains a gRPC channel. It wires a GrpcConfigurationServer, a ConfigurationReader bound to
 * that group and node, and a compound consumer that runs ConstantsUpdater first and then any
 * extension consumers named in configuration. A sync round starts from the scheduled task built by
 * genAutoTask or from forceSync; in it the reader pulls every synced key and feeds it to that
 * consumer. All ConfigurationServer methods are forwarded unchanged to the gRPC server.
 */
package com.lorbenex.polars.conf.auto;

import com.lorbenex.polars.channel.ChannelInfo;
import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.core.component.PolarsCenter;
import com.lorbenex.polars.net.ClusterAddress;
import com.lorbenex.polars.net.ClusterAddressType;
import com.lorbenex.polars.report.common.annotations.VisibleForTesting;

import io.grpc.ManagedChannel;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoSyncConfigurationManager implements ConfigurationServer {
    private static final Logger LOGGER = LoggerFactory.getLogger(AutoSyncConfigurationManager.class);
    private final GrpcConfigurationServer configurationServer;
    private final ConfigurationReader reader;
    private final ConfigurationConsumer updater;

    public AutoSyncConfigurationManager(GrpcConfigurationServer configurationServer, ConfigurationReader reader, ConfigurationConsumer updater) {
        this.configurationServer = configurationServer;
        this.reader = reader;
        this.updater = updater;
    }

    public static AutoSyncConfigurationManager create(PolarsCenter polarsCenter) {
        Configuration configuration = polarsCenter.getOptions().getConfiguration();

        //中心的连接信息地址
        String centerHostname = configuration.getStringValue(Keys.CORE_CONF_CENTER_HOSTNAME);
        int centerPort = configuration.getIntValue(Keys.CORE_CONF_CENTER_PORT);

        //读取配置的group和node
        String groupName = configuration.getStringValue(Keys.CORE_CONF_AUTO_SYNC_GROUP);
        String nodeName = configuration.getStringValue(Keys.CORE_CONF_AUTO_SYNC_NODE);

        //获取grpc的链接
        ChannelInfo channelInfo;
        try {
            // The hostname is resolved here with InetAddress.getByName, and an unresolvable name
            // aborts create with IllegalStateException before any channel exists.
            channelInfo = ChannelInfo.builder()
                    .setAddress(ClusterAddress.create(ClusterAddressType.DEFAULT_ADDRESS, InetAddress.getByName(centerHostname), centerPort))
                    .build();
        } catch (UnknownHostException e) {
            throw new IllegalStateException("the center name:" + centerHostname, e);
        }
        ManagedChannel managedChannel = polarsCenter.getOptions().getChannelManager().getChannelIfNullCreateAndStore(channelInfo);

        //更新系统配置和常量的consumer
        ConstantsUpdater updater = new ConstantsUpdater(configuration);

        //从配置中获取额外的配置consumer，这里可以引入一些业务的使用到的配置
        List<ConfigurationConsumer> extendConsumers = loadExtendConfigurationConsumerClass(
                polarsCenter.getOptions().getConfiguration().getStringValue(Keys.CORE_CONF_CENTER_EXTEND_CONSUMER));

        //compound的配置消费接口，按添加顺序执行其中的consumer
        ConfigurationConsumer consumer =
                CompoundConfigurationConsumer.CompoundConfigurationConsumerBuilder.builder()
                        .addConsumer(updater).addConsumers(extendConsumers).build();

        //grpc的configuration server实现
        GrpcConfigurationServer grpcConfigurationServer = new GrpcConfigurationServer(ConfigurationStoreServiceGrpc.newBlockingStub(managedChannel));

        //配置的读取器，实现从远程拉取配置，由于不是事件驱动，存在延迟
        ConfigurationReader reader = new ConfigurationReader(grpcConfigurationServer, groupName, nodeName);
        // The reader and the returned manager share one gRPC server instance, so sync rounds and
        // direct calls reach the same remote.
        return new AutoSyncConfigurationManager(grpcConfigurationServer, reader, consumer);
    }

    @VisibleForTesting
    protected static List<ConfigurationConsumer> loadExtendConfigurationConsumerClass(String extendClazz) {
        // Example: "a.B, ,c.D" splits into three entries; the blank one is skipped, and "a.B" and
        // "c.D" are trimmed and loaded in that order. An empty setting yields an empty list.
        String[] moduleClass = extendClazz.split(",");
        List<ConfigurationConsumer> consumers = new ArrayList<>();
        for (String name : moduleClass) {
            try {
                if (name != null && !name.trim().isEmpty()) {
                    LOGGER.info("Try load configuration consumer:[{}]", name);
                    Class<?> module = Class.forName(name.trim());
                    if (ConfigurationConsumer.class.isAssignableFrom(module)) {
                        // Instantiated through its no-argument constructor; a missing or
                        // inaccessible one ends in the catch below.
                        ConfigurationConsumer consumer = (ConfigurationConsumer) module.newInstance();
                        consumers.add(consumer);
                        LOGGER.info("Load the class: {} as configuration consumer", name);
                    } else {
                        // A class that does not implement the interface is only logged and
                        // skipped, whereas a missing class aborts the whole load.
                        LOGGER.warn("Load the class: {} is not implement {}", name, ConfigurationConsumer.class.getName());
                    }
                }
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                // One bad entry discards the consumers already loaded, since the exception escapes
                // before the list is returned.
                throw new IllegalStateException("Load the class: " + name + " error", e);
            }
        }
        return consumers;
    }

    public AutoSyncConfigurationTask genAutoTask() {
        // Each time the scheduler fires, the task runs the same round as forceSync; the context
        // argument is not used.
        return new AutoSyncConfigurationTask((taskRunnableContext -> {
            //执行一次共享配置刷新
            reader.consume(updater);
        }));
    }

    /**
     * Runs one round synchronously on the caller's thread, outside the scheduler.
     */
    public void forceSync() {
        //强制执行一次配置的刷新
        reader.consume(updater);
    }

    @Override
    public Optional<String> getValue(String groupName, String nodeName, String key) {
        // Forwarded as is, so wildcard fallback and sync-key bookkeeping happen wherever the
        // remote service applies them.
        return configurationServer.getValue(groupName, nodeName, key);
    }

    @Override
    public void setValue(String groupName, String nodeName, String key, String value) {
        configurationServer.setValue(groupName, nodeName, key, value);
    }

    @Override
    public void deleteConfig(String groupName, String nodeName, String key) {
        configurationServer.deleteConfig(groupName, nodeName, key);
    }

    @Override
    public void stopSyncConfig(String key) {
        configurationServer.stopSyncConfig(key);
    }

    @Override
    public void resumeSyncConfig(String key) {
        configurationServer.resumeSyncConfig(key);
    }

    @Override
    public Set<String> getAllSyncConfigKeys() {
        return configurationServer.getAllSyncConfigKeys();
    }

    @Override
    public Iterator<ConfigurationKey> getKeys() {
        return configurationServer.getKeys();
    }
}
