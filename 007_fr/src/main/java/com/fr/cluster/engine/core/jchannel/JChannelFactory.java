package com.fr.cluster.engine.core.jchannel;

import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.jmx.JmxConfigurator;

import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 创建集群通道。通道以本机标识命名，所以成员地址的名称就是节点id。
 */
public class JChannelFactory {

    private static final String JMX_DOMAIN = "jgroups";

    private static final List<JChannel> CHANNELS = new CopyOnWriteArrayList<>();

    private JChannelFactory() {
    }

    /**
     * @return 未连接的通道
     */
    public static JChannel build(ProtocolStackType type) {
        try {
            JChannel channel = new JChannel(type.getConfig());
            channel.setName(MachineMarker.currentID());
            CHANNELS.add(channel);
            return channel;
        } catch (Exception e) {
            throw new IllegalStateException("[Cluster] Cannot build channel of " + type + " from " + type.getConfig(), e);
        }
    }

    public static void registerChannelMBean(JChannel channel) {
        try {
            JmxConfigurator.registerChannel(channel, ManagementFactory.getPlatformMBeanServer(), JMX_DOMAIN, channel.getClusterName(), true);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Cluster] Cannot register channel MBean: {}", e.getMessage());
        }
    }

    public static void unregisterChannelMBean(JChannel channel) {
        try {
            JmxConfigurator.unregisterChannel(channel, ManagementFactory.getPlatformMBeanServer(), JMX_DOMAIN, channel.getClusterName());
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Cluster] Cannot unregister channel MBean: {}", e.getMessage());
        }
    }

    /**
     * 关闭所有建过的通道
     */
    public static void shutdown() {
        for (JChannel channel : CHANNELS) {
            channel.close();
        }
        CHANNELS.clear();
    }
}
