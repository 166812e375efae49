/*
 * Tracks which workers are running or missing through cluster status callbacks and answers worker
 * queries by delegating. Role and machine info come from the node configuration, used memory from
 * the master memory manager, and alive tasks from the master task manager. Both sets are
 * concurrent key sets, so callbacks and readers on different threads can use them at the same
 * time.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.execution.job.MasterTaskManager;
import com.lorbenex.polars.space.mem.MasterMemoryManager;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleWorkerInfoView implements WorkerInfoView, ClusterWorkerStatusListener {

    private final Set<SnapRoleIdentity> running = ConcurrentHashMap.newKeySet();
    private final Set<SnapRoleIdentity> missing = ConcurrentHashMap.newKeySet();
    private final NodeConfigurationManager nodeConfigurationManager;
    private final MasterMemoryManager masterMemoryManager;
    private final MasterTaskManager masterTaskManager;

    public SimpleWorkerInfoView(NodeConfigurationManager nodeConfigurationManager, MasterMemoryManager masterMemoryManager, MasterTaskManager masterTaskManager) {
        this.nodeConfigurationManager = nodeConfigurationManager;
        this.masterMemoryManager = masterMemoryManager;
        this.masterTaskManager = masterTaskManager;
    }

    @Override
    public Set<SnapRoleIdentity> getAllRunning() {
        // Returns a read-only view rather than a copy, so holders of the set see later additions
        // and removals.
        return Collections.unmodifiableSet(running);
    }

    @Override
    public Set<SnapRoleIdentity> getAllMissing() {
        return Collections.unmodifiableSet(missing);
    }

    @Override
    public Optional<RoleInfo> getRoleInfo(SnapRoleIdentity identity) {
        // Empty when the worker has no node configuration; otherwise returns the role info stored
        // in that configuration.
        Optional<NodeConfigurationBean> configuration = nodeConfigurationManager.getConfiguration(RoleIdentity.create(identity));
        if (configuration.isPresent()) {
            NodeConfigurationBean nodeConfigurationBean = configuration.get();
            return Optional.of(nodeConfigurationBean.getRoleInfo());
        }
        return Optional.empty();
    }

    @Override
    public Optional<MachineInfoBean> getWorkerMechainInfo(SnapRoleIdentity identity) {
        Optional<NodeConfigurationBean> configuration = nodeConfigurationManager.getConfiguration(RoleIdentity.create(identity));
        if (configuration.isPresent()) {
            return configuration.get().getMachineInfo();
        }
        return Optional.empty();
    }

    @Override
    public Optional<Long> getWorkerUsedMem(SnapRoleIdentity identity) {
        return masterMemoryManager.getNodeMem(identity);
    }

    @Override
    public Optional<Set<String>> getWorkerAliveTasks(SnapRoleIdentity identity) {
        return masterTaskManager.getNodeTaskNames(identity);
    }

    @Override
    public void init(SnapRoleIdentity roleIdentity) {
        // 没有注册成功不计入。不处理
    }

    @Override
    public void init2Running(SnapRoleIdentity roleIdentity) {
        running.add(roleIdentity);
    }

    @Override
    public void x2Missing(SnapRoleIdentity roleIdentity) {
        // Moves the worker from running to missing, so getAllRunning and the schedulers built on
        // it stop offering it.
        running.remove(roleIdentity);
        missing.add(roleIdentity);
    }

    @Override
    public void x2Crash(SnapRoleIdentity roleIdentity) {
        // Crash and finish both drop the worker from whichever set holds it, so the view no longer
        // lists it at all.
        missing.remove(roleIdentity);
        running.remove(roleIdentity);
    }

    @Override
    public void x2Finish(SnapRoleIdentity roleIdentity) {
        missing.remove(roleIdentity);
        running.remove(roleIdentity);
    }
}
