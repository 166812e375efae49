/*
 * Immutable map from ClusterAddressType to the ClusterAddress a node uses for that role, built
 * from configuration, from a given map, or empty. create(Configuration) always adds
 * DEFAULT_ADDRESS and adds each client, master, worker or monitor exposure only when that role's
 * host key is present; a data address is added only when its own port key is also present.
 * createMasterMeta instead fills every type with the same master host and port. Lookups return
 * Optional, so an absent role is empty rather than null; getMasterDefaultMeta instead requires its
 * entry.
 */
package com.lorbenex.polars.net;

import com.lorbenex.polars.conf.Configuration;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableMap;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 按地址类型分组的集群地址集合。
 */
public class ClusterAddressSet {

    private static final Logger LOGGER = LoggerFactory.getLogger(
            ClusterAddressSet.class);

    private final Map<ClusterAddressType, ClusterAddress> maps;


    private ClusterAddressSet(Map<ClusterAddressType, ClusterAddress> maps) {
        // Stored through ImmutableMap.copyOf rather than kept as the map the caller passed;
        // getMaps hands out this stored map.
        this.maps = ImmutableMap.copyOf(maps);
    }


    /**
     * 从 properties 中读取 master 的连接信息，所有地址类型都使用同一个地址
     * @throws UnknownHostException
     */
    public static ClusterAddressSet createMasterMeta(Configuration properties) throws UnknownHostException {
        // Every address type, including DEFAULT_ADDRESS and the monitor type, maps to the same
        // master host and port, so any getter returns the master endpoint.
        Map<ClusterAddressType, ClusterAddress> maps = new HashMap<>();

        final String host = properties.getStringValue(Keys.CLUSTER_MASTER_HOST);
        // The port is read as a string and parsed here; a non-numeric value throws
        // NumberFormatException.
        final int port = Integer.parseInt(properties.getStringValue(Keys.CLUSTER_MASTER_PORT));
        final ClusterAddressType[] values = ClusterAddressType.values();
        for (int i = 0; i < values.length; i++) {
            // The host type and InetAddress are rebuilt on each iteration from the same keys, and
            // an unresolvable host throws UnknownHostException out of the method.
            maps.put(values[i], ClusterAddress.create(
                    values[i],
                    InetHostType.from(properties.getStringValue(Keys.CLUSTER_MASTER_HOST_TYPE)),
                    InetAddress.getByName(host),
                    port
            ));
        }
        return create(maps);
    }


    public static ClusterAddressSet createEmpty(){
        // Backed by a fresh empty HashMap, so every getter returns an empty Optional and
        // getMasterDefaultMeta's check fails.
        return new ClusterAddressSet(new HashMap<>());
    }


    /**
     * 从配置中读取当前角色的默认地址和各个对外暴露的地址。
     * @throws UnknownHostException 根据netAddress 获得inetAddress
     */
    public static ClusterAddressSet create(Configuration properties) throws UnknownHostException {
        // Example: with only the role host, host type and port set, the result holds just
        // DEFAULT_ADDRESS; adding the client host, host type and meta port adds
        // EXPOSE_TO_CLIENT_META, and also setting the client data port adds EXPOSE_TO_CLIENT_DATA
        // on the same host.
        Map<ClusterAddressType, ClusterAddress> maps = new HashMap<>();

        {
            // The default address is mandatory here: its host, host type and port keys are read
            // without any containsKey check.
            final String defaultHost = properties.getStringValue(Keys.CLUSTER_ROLE_NET_HOST);

            // 默认地址
            maps.put(
                    ClusterAddressType.DEFAULT_ADDRESS,
                    ClusterAddress.create(
                            ClusterAddressType.DEFAULT_ADDRESS,
                            InetHostType.from(properties.getStringValue(Keys.CLUSTER_ROLE_NET_HOST_TYPE)),
                            InetAddress.getByName(defaultHost),
                            properties.getIntValue(Keys.CLUSTER_ROLE_NET_PORT)));
        }


        /** 对外端口 **/
        // 向客户端暴露的地址
        if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST)) {
            final String host = properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST);
            // Once the host key is present, the host type and meta port keys are read without
            // checks, so they must accompany the host; only the data port is optional.
            final InetHostType exposeClientHostType = InetHostType.from(properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_CLIENT_HOST_TYPE));

            maps.put(ClusterAddressType.EXPOSE_TO_CLIENT_META,
                    ClusterAddress.create(
                            ClusterAddressType.EXPOSE_TO_CLIENT_META,
                            exposeClientHostType,
                            InetAddress.getByName(host),
                            properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_CLIENT_META_PORT)));
            // The data address reuses the client host and host type and differs only in port.
            if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_CLIENT_DATA_PORT)) {
                maps.put(ClusterAddressType.EXPOSE_TO_CLIENT_DATA,
                        ClusterAddress.create(
                                ClusterAddressType.EXPOSE_TO_CLIENT_DATA,
                                exposeClientHostType,
                                InetAddress.getByName(host),
                                properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_CLIENT_DATA_PORT)
                        ));
            }
        }

        // 向 master 暴露的地址
        if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST)) {
            final String host = properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST);
            final InetHostType exposeMasterHostType = InetHostType.from(properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MASTER_HOST_TYPE));
            maps.put(ClusterAddressType.EXPOSE_TO_MASTER_META,
                    ClusterAddress.create(
                            ClusterAddressType.EXPOSE_TO_MASTER_META,
                            exposeMasterHostType,
                            InetAddress.getByName(host),
                            properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MASTER_META_PORT)
                    ));
            // Same pattern as the client block: the meta address is always added, the data address
            // only when its own port key exists.
            if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_MASTER_DATA_PORT)) {
                maps.put(ClusterAddressType.EXPOSE_TO_MASTER_DATA,
                        ClusterAddress.create(
                                ClusterAddressType.EXPOSE_TO_MASTER_DATA,
                                exposeMasterHostType,
                                InetAddress.getByName(host),
                                properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MASTER_DATA_PORT)
                        ));
            }
        }

        // 向 worker 暴露的地址
        if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST)) {
            final String host = properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST);
            final InetHostType exposeWorkerHostType = InetHostType.from(properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_WORKER_HOST_TYPE));
            maps.put(ClusterAddressType.EXPOSE_TO_WORKER_META,
                    ClusterAddress.create(
                            ClusterAddressType.EXPOSE_TO_WORKER_META,
                            exposeWorkerHostType,
                            InetAddress.getByName(host),
                            properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_WORKER_META_PORT)
                    ));

            if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_WORKER_DATA_PORT)) {
                maps.put(ClusterAddressType.EXPOSE_TO_WORKER_DATA,
                        ClusterAddress.create(
                                ClusterAddressType.EXPOSE_TO_WORKER_DATA,
                                exposeWorkerHostType,
                                InetAddress.getByName(host),
                                properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_WORKER_DATA_PORT)
                        ));
            }
        }

        // 向 monitor 暴露的 META 地址
        if (properties.containsKey(Keys.CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST)) {
            // Monitor exposure has only a meta address; no data port key is consulted.
            final String host = properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST);
            final InetHostType exposeMonitorHostType = InetHostType.from(properties.getStringValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MONITOR_HOST_TYPE));
            maps.put(ClusterAddressType.EXPOSE_TO_MONITOR_META,
                    ClusterAddress.create(
                            ClusterAddressType.EXPOSE_TO_MONITOR_META,
                            exposeMonitorHostType,
                            InetAddress.getByName(host),
                            properties.getIntValue(Keys.CLUSTER_ROLE_NET_EXPOSE_MONITOR_META_PORT)
                    ));
        }

        // Any getByName above can throw UnknownHostException, which aborts the whole build so no
        // partial set is returned.
        return create(maps);
    }


    public static ClusterAddressSet createStandAlone(){
        // Stand-alone mode carries no addresses at all, the same content as createEmpty.
        return create(ImmutableMap.of());
    }

    public static ClusterAddressSet create(Map<ClusterAddressType, ClusterAddress> maps){
        return new ClusterAddressSet(maps);
    }
    /**
     * Returns the stored map, which the proto conversion iterates to serialize every entry.
     */
    public Map<ClusterAddressType, ClusterAddress> getMaps() {
        return maps;
    }


    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append("maps:").append(maps);
        return sb.toString();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClusterAddressSet that = (ClusterAddressSet) o;
        // Equality is by map content, so sets built by different factories are equal when they
        // hold the same type-to-address entries.
        return Objects.equals(maps, that.maps);
    }

    @Override
    public int hashCode() {
        return Objects.hash(maps);
    }



    /**
     * Each lookup wraps the map value in Optional, so a role whose keys were absent from
     * configuration yields empty rather than null.
     */
    public Optional<ClusterAddress> getConnectMasterMetaAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_MASTER_META));
    }

    public Optional<ClusterAddress> getConnectMasterDataAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_MASTER_DATA));
    }


    public Optional<ClusterAddress> getConnectClientMetaAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_CLIENT_META));
    }

    public Optional<ClusterAddress> getConnectClientDataAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_CLIENT_DATA));
    }

    public Optional<ClusterAddress> getConnectWorkerMetaAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_WORKER_META));
    }

    public Optional<ClusterAddress> getConnectWorkerDataAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_WORKER_DATA));
    }

    public Optional<ClusterAddress> getConnectMonitorMetaAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.EXPOSE_TO_MONITOR_META));
    }


    public Optional<ClusterAddress> getDefaultAddress() {
        return Optional.ofNullable(maps.get(ClusterAddressType.DEFAULT_ADDRESS));
    }

    /**
     * Returns the EXPOSE_TO_WORKER_META entry and fails Preconditions.checkArgument when it is
     * absent; a set from createMasterMeta always has it, one from createEmpty never does.
     */
    public ClusterAddress getMasterDefaultMeta(){
        final Optional<ClusterAddress> workerMeta = getConnectWorkerMetaAddress();
        Preconditions.checkArgument(workerMeta.isPresent());
        return workerMeta.get();
    }
}
