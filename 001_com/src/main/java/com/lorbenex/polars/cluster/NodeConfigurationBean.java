/*
 * Holds one node's configuration: its role info plus optional machine info, startup config map and
 * runtime memory info, all in final fields. The shorter constructors chain into the full one and
 * pass null for each missing part. The Optional getters turn those nulls into empty results. The
 * worker function type is worked out once, at construction, from the startup config's
 * WORKER_FUNCTION_TYPE entry, with the common worker type as the default.
 */
package com.lorbenex.polars.cluster;

import com.lorbenex.polars.cluster.node.MachineInfoBean;
import com.lorbenex.polars.cluster.node.PolarsRuntimeMemoryInfoBean;
import com.lorbenex.polars.cluster.role.RoleInfo;
import com.lorbenex.polars.conf.Keys;
import com.lorbenex.polars.spi.WorkerType;

import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NodeConfigurationBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeConfigurationBean.class);

    /**
     * The worker type strings, taken from the WorkerType values so callers can compare against
     * getWorkerFunctionType.
     */
    public static final String DATA_LAKE_WORKER_TYPE = WorkerType.DATA_LAKE_.getValue();
    public static final String NATIVE_ENGINE_WORKER_TYPE = WorkerType.NATIVE_ENGINE.getValue();
    public static final String COMMON_WORKER_TYPE = WorkerType.COMMON.getValue();
    private final RoleInfo roleInfo;
    private final MachineInfoBean machineInfo;
    private final Map<String, String> startupConfig;
    private final String workerFunctionType;
    private final PolarsRuntimeMemoryInfoBean polarsRuntimeMemoryInfoBean;

    /**
     * Role info only, so the other parts stay null and the worker type falls back to
     * COMMON_WORKER_TYPE.
     */
    public NodeConfigurationBean(RoleInfo roleInfo) {
        this(roleInfo, null);
    }

    public NodeConfigurationBean(RoleInfo roleInfo, MachineInfoBean machineInfo) {
        this(roleInfo, machineInfo, null);
    }

    public NodeConfigurationBean(RoleInfo roleInfo, MachineInfoBean machineInfo, Map<String, String> startupConfig) {
        this(roleInfo, machineInfo, startupConfig, null);
    }

    public NodeConfigurationBean(RoleInfo roleInfo, MachineInfoBean machineInfo, Map<String, String> startupConfig,
                                 PolarsRuntimeMemoryInfoBean polarsRuntimeMemoryInfoBean) {
        this.roleInfo = roleInfo;
        this.machineInfo = machineInfo;
        this.startupConfig = startupConfig;
        // A null map or a missing key both give the common type. For example, an empty config
        // yields COMMON_WORKER_TYPE, while a config holding the key yields its value unchanged.
        if (startupConfig == null || startupConfig.get(Keys.WORKER_FUNCTION_TYPE.getName()) == null) {
            this.workerFunctionType = COMMON_WORKER_TYPE;
        } else {
            this.workerFunctionType = startupConfig.get(Keys.WORKER_FUNCTION_TYPE.getName());
        }
        this.polarsRuntimeMemoryInfoBean = polarsRuntimeMemoryInfoBean;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    /**
     * Empty when the bean was built without machine info.
     */
    public Optional<MachineInfoBean> getMachineInfo() {
        return Optional.ofNullable(machineInfo);
    }

    public Optional<Map<String, String>> getStartupConfig() {
        return Optional.ofNullable(startupConfig);
    }

    public String getWorkerFunctionType() {
        return workerFunctionType;
    }

    public Optional<PolarsRuntimeMemoryInfoBean> getPolarsRuntimeMemoryInfoBean() {
        return Optional.ofNullable(polarsRuntimeMemoryInfoBean);
    }
}
