/*
 * Builds JGroups channels from a protocol stack type, names each one with MachineMarker.currentID,
 * and remembers it in a static list. That list drives both shutdown, which closes and forgets
 * every channel, and getExternalPortMap, which maps each channel name to a single external
 * address. JMX registration is handled separately, and its failures are only logged.
 */
package com.fr.cluster.engine.core.jchannel;

import com.fr.log.FineLoggerFactory;
import com.fr.third.jgroups.JChannel;
import com.fr.third.jgroups.jmx.JmxConfigurator;

import java.lang.management.ManagementFactory;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 创建集群通道。通道以本机标识命名，所以成员地址的名称就是节点id。
 */
public class JChannelFactory {

    private static final String JMX_DOMAIN = "jgroups";
    private static final String EXTERNAL_ADDR = "jgroups.external_addr";
    private static final String EXTERNAL_PORT = "jgroups.external_port";

    /**
     * Copy-on-write so that shutdown and getExternalPortMap can iterate while another thread
     * builds a channel.
     */
    private static final List<JChannel> CHANNELS = new CopyOnWriteArrayList<>();

    private JChannelFactory() {
    }

    /**
     * @return 未连接的通道
     */
    public static JChannel build(ProtocolStackType type) {
        try {
            JChannel channel = new JChannel(type.getConfig());
            // The name is set while the channel is still unconnected, so it is already the
            // member's logical name when the channel joins.
            channel.setName(MachineMarker.currentID());
            CHANNELS.add(channel);
            return channel;
        } catch (Exception e) {
            throw new IllegalStateException("[Cluster] Cannot build channel of " + type + " from " + type.getConfig(), e);
        }
    }

    public static void registerChannelMBean(JChannel channel) {
        try {
            // The channel's cluster name forms part of the JMX name, and the final true also
            // registers the channel's protocols.
            JmxConfigurator.registerChannel(channel, ManagementFactory.getPlatformMBeanServer(), JMX_DOMAIN, channel.getClusterName(), true);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn("[Cluster] Cannot register channel MBean: {}", e.getMessage());
        }
    }

    public static void unregisterChannelMBean(JChannel channel) {
        try {
            // Uses the same domain and cluster name as registration so the same beans are found.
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
            // close is called on every channel built, connected or not, and the list is emptied
            // afterwards so later builds start from an empty list.
            channel.close();
        }
        CHANNELS.clear();
    }

    /**
     * 经地址转换（如容器端口映射）对外时，各通道名称（节点id）对应的外部地址；
     * 由系统属性jgroups.external_addr与jgroups.external_port给出，未设置时为空
     */
    public static Map<String, String> getExternalPortMap() {
        Map<String, String> map = new HashMap<>();
        String addr = System.getProperty(EXTERNAL_ADDR);
        if (addr == null || addr.trim().isEmpty()) {
            return map;
        }
        String port = System.getProperty(EXTERNAL_PORT);
        // Addr "host" with port "7800" gives "host:7800"; with no port, only the trimmed address
        // is used.
        String external = port == null || port.trim().isEmpty() ? addr.trim() : addr.trim() + ":" + port.trim();
        // Every channel is mapped to the same external value, keyed by its name.
        for (JChannel channel : CHANNELS) {
            map.put(channel.getName(), external);
        }
        return map;
    }
}
