/*
 * Read-only queries over cluster workers: the running and missing identity sets, plus per-worker
 * role, machine, used-memory and alive-task lookups that return Optional.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Optional;
import java.util.Set;

public interface WorkerInfoView {
    Set<SnapRoleIdentity> getAllRunning();

    Set<SnapRoleIdentity> getAllMissing();

    Optional<RoleInfo> getRoleInfo(SnapRoleIdentity identity);

    Optional<MachineInfoBean> getWorkerMechainInfo(SnapRoleIdentity identity);

    /**
     * 查询worker内存使用量，当内存信息不可用时，返回Optional#empty
     */
    Optional<Long> getWorkerUsedMem(SnapRoleIdentity identity);

    /**
     * 查询worker正在执行的任务 当节点不存活时返回 Optional#empty
     */
    Optional<Set<String>> getWorkerAliveTasks(SnapRoleIdentity identity);

}
