package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.RoleIdentity;
import com.lorbenex.polars.cluster.role.SnapRoleIdentity;

import java.util.Optional;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * 集群worker与monitor的状态管理器
 */
public interface MasterNodeManager {

    /**
     * 分配新的worker epoch
     *
     * @param worker  worker
     * @param monitor worker对应的monitor
     * @return worker epoch
     */
    long applyWorkerEpoch(SnapRoleIdentity worker, RoleIdentity monitor);

    /**
     * 注册worker
     *
     * @param worker  需要注册的worker
     * @param monitor worker对应的monitor
     */
    void registerWorker(SnapRoleIdentity worker, SnapRoleIdentity monitor);

    /**
     * 将该worker设置为可以正常执行状态
     */
    void startWorker(SnapRoleIdentity worker);

    /**
     * 取消注册worker
     */
    void unregisterWorker(SnapRoleIdentity worker);

    /**
     * 取消worker的load信息
     */
    void unLoadWorker(SnapRoleIdentity worker);

    /**
     * 将对应worker置为不可用状态
     */
    void crashWorker(SnapRoleIdentity worker);

    /**
     * 更新worker心跳
     *
     * @param worker  需要更新心跳的worker
     * @param monitor 更新心跳的monitor
     */
    void workerHeartbeat(SnapRoleIdentity worker, SnapRoleIdentity monitor);

    /**
     * 获得当前worker状态
     */
    Optional<WorkerState> getWorkerState(SnapRoleIdentity worker);

    /**
     * worker心跳间隔
     */
    int getWorkerHeartbeatInterval();

    /**
     * monitor心跳间隔
     */
    int getMonitorHeartbeatInterval();

    /**
     * 分配新monitor序列号
     *
     * @param monitor 自己的角色
     */
    long applyMonitorEpoch(RoleIdentity monitor);

    /**
     * 注册一个新的monitor
     *
     * @param monitor        需要注册的monitor
     * @param terminalWorker 停止worker的回调函数
     */
    void registerMonitor(SnapRoleIdentity monitor, Function<SnapRoleIdentity, Future<Object>> terminalWorker);

    /**
     * 启动monitor
     */
    void startMonitor(SnapRoleIdentity monitor);


    /**
     * 取消注册monitor
     *
     * @param monitor 取消注册的monitor
     */
    void unregisterMonitor(SnapRoleIdentity monitor);

    /**
     * 取消monitor的load信息
     */
    void unLoadMonitor(SnapRoleIdentity monitor);

    /**
     * 更新monitor心跳时间
     */
    void monitorHeartbeat(SnapRoleIdentity monitor);

    /**
     * 获得目前monitor状态
     */
    Optional<MonitorState> getMonitorState(SnapRoleIdentity monitor);

    /**
     * 获得worker配对的monitor
     *
     * @param worker worker
     * @return 配对monitor ID
     */
    Optional<SnapRoleIdentity> getWorkerPairsMonitor(RoleIdentity worker);


    /**
     * 获得master状态管理器
     */
    MasterStateManager getMasterStateManager();
}
