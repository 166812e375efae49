/*
 * A node status source built around an injected MasterTaskManager, which it keeps and hands out
 * through its getter. It also holds a map from RoleIdentity to node view.
 */
package com.lorbenex.polars.core.lb;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.execution.job.MasterTaskManager;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Title: SimpleNodeStatusInfoManager
 * @Description: 简单节点信息获取
 */
public class SimpleNodeStatusInfoManager implements NodeStatusInfoManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleNodeStatusInfoManager.class);

    /**
     * A ConcurrentHashMap lets several threads read and write entries without any locking in this
     * class.
     */
    private final Map<RoleIdentity, NodeStatusInfoView> allNode = new ConcurrentHashMap<>();

    private final MasterTaskManager masterTaskManager;

    @Inject
    public SimpleNodeStatusInfoManager(MasterTaskManager masterTaskManager) {
        this.masterTaskManager = masterTaskManager;
    }

    public MasterTaskManager getMasterTaskManager() {
        return masterTaskManager;
    }

    @Override
    public Set<NodeStatusInfoView> getAllNodes() {
        throw new UnsupportedOperationException();
    }

}
