/*
 * Creates per-node state managers: one for a worker, bound to its master and a phi accrual failure
 * detector, and one for a monitor, given a worker-terminating function and a worker version
 * supplier.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.role.SnapRoleIdentity;
import com.lorbenex.polars.tools.PhiAccrualFailureDetector;

import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.function.Supplier;

public interface StateManagerFactory {
    /**
     * 创建worker状态管理器
     *
     * @param worker
     *            worker Id
     * @param master 管理器所属的Master Id
     * @param phiAccrualFailureDetector 故障检测
     * @return worker状态管理器
     */
    public WorkerStateManager createWorker(SnapRoleIdentity worker, SnapRoleIdentity master, PhiAccrualFailureDetector phiAccrualFailureDetector);

    public default MonitorStateManager createMonitor(SnapRoleIdentity monitor, Function<SnapRoleIdentity, Future<Object>> terminalWorker, Supplier<Long> workerVersionSupplier){
        // Convenience overload that passes 6000 as monitorTimeout to the full createMonitor.
        return createMonitor(monitor, 6000, terminalWorker, workerVersionSupplier);
    }

    public MonitorStateManager createMonitor(SnapRoleIdentity monitor, int monitorTimeout, Function<SnapRoleIdentity, Future<Object>> terminalWorker, Supplier<Long> workerVersionSupplier);

}
