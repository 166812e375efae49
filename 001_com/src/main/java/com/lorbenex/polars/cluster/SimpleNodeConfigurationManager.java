/*
 * Keeps the latest configuration each node reported, keyed by role identity in a concurrent map,
 * where a new record for the same node replaces the old one. As a worker and monitor status
 * listener it drops a node's entry when the node crashes or finishes. Every other status
 * transition leaves the map alone.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 记录各节点上报的配置。节点结束或崩溃时，其配置随之移除
 */
public class SimpleNodeConfigurationManager implements NodeConfigurationManager, ClusterWorkerStatusListener, ClusterMonitorStatusListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleNodeConfigurationManager.class);

    private final Map<RoleIdentity, NodeConfigurationBean> configurations = new ConcurrentHashMap<>();

    @Override
    public void record(RoleIdentity roleIdentity, NodeConfigurationBean configuration) {
        configurations.put(roleIdentity, configuration);
    }

    @Override
    public void remove(RoleIdentity roleIdentity) {
        // Removing a node that has no entry does nothing and logs nothing.
        if (configurations.remove(roleIdentity) != null) {
            LOGGER.info("Remove the configuration of node:[{}]", roleIdentity);
        }
    }

    @Override
    public Map<RoleIdentity, NodeConfigurationBean> getConfigurations() {
        // A read-only view over the live map, so later record and remove calls show through it.
        return Collections.unmodifiableMap(configurations);
    }

    @Override
    public Optional<NodeConfigurationBean> getConfiguration(RoleIdentity roleIdentity) {
        return Optional.ofNullable(configurations.get(roleIdentity));
    }

    @Override
    public void init(SnapRoleIdentity roleIdentity) {
    }

    @Override
    public void init2Running(SnapRoleIdentity roleIdentity) {
    }

    @Override
    public void missing2Running(SnapRoleIdentity roleIdentity) {
    }

    @Override
    public void x2Missing(SnapRoleIdentity roleIdentity) {
    }

    @Override
    public void x2Crash(SnapRoleIdentity roleIdentity) {
        // Status callbacks carry snapshot identities; RoleIdentity.create turns one into the key
        // form that record uses.
        remove(RoleIdentity.create(roleIdentity));
    }

    @Override
    public void x2Finish(SnapRoleIdentity roleIdentity) {
        remove(RoleIdentity.create(roleIdentity));
    }
}
