/*
 * Computes which data-platform modules get their own resource partitions and what share of memory
 * and concurrency each one receives, from DPResourceConfig, VT4DP license support and the
 * deployment mode. Pipeline, service and stream control apply only in an independent deployment;
 * otherwise data development takes everything but the system reserve. The stream shares come from
 * what the other enabled modules leave.
 */
package com.fr.dp.activator;

import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.license.VT4DP;
import com.fr.dp.util.DeployUtil;

public class ModuleResourceUtils {
    /**
     * Probed once at class load, so a stream module that appears later is not picked up.
     */
    private static final boolean isStreamModuleExists = isStreamModuleExists();

    /**
     * 是否只有数据开发这一个模块在使用内存流控
     *
     * @return
     */
    public static boolean isOnlyDataDevUseMemControl() {
        // Also true when pipeline, service and stream are all absent, since then no other memory
        // partition exists.
        return !DeployUtil.isIndependence() || (!VT4DP.PIPELINE_TASK.isSupport() && !VT4DP.DATA_SERVICE_GENERAL.isSupport() && !isStreamModuleExists);
    }

    /**
     * 是否只有数据开发这一个模块在使用并发流控
     *
     * @return
     */
    public static boolean isOnlyDataDevUseConcurrentControl() {
        // Data service is not checked here because it only ever gets a memory partition.
        return !DeployUtil.isIndependence() || (!VT4DP.PIPELINE_TASK.isSupport() && !isStreamModuleExists);
    }

    /**
     * 数据管道是否使用
     *
     * @return
     */
    public static boolean isUseDataPipelineResourceControl() {
        return VT4DP.PIPELINE_TASK.isSupport() && DeployUtil.isIndependence();
    }

    /**
     * 数据服务是否使用
     *
     * @return
     */
    public static boolean isUseDataServiceResourceControl() {
        return VT4DP.DATA_SERVICE_GENERAL.isSupport() && DeployUtil.isIndependence();
    }

    /**
     * 数据流是否使用
     *
     * @return
     */
    public static boolean isUseDataStreamResourceControl() {
        return isStreamModuleExists && DeployUtil.isIndependence();
    }

    /**
     * 数据开发模块内存流水控比例
     *
     * @return
     */
    public static double getDataDevMemPercentage() {
        // With the reserve at 0.1 and data development alone, its share is 0.9.
        return isOnlyDataDevUseMemControl() ? 1.0 - DPResourceConfig.getInstance().getSystemReserveMemPercentage() : DPResourceConfig.getInstance().getDataDevelopMemPercentage();
    }

    /**
     * 数据管道内存流水控比例
     *
     * @return
     */
    public static double getDataPipelineMemPercentage() {
        // Capped by what data development leaves, with the reserve not counted: development 0.6
        // and a configured 0.5 give min(0.4, 0.5) = 0.4.
        return Math.min(1 - getDataDevMemPercentage(), DPResourceConfig.getInstance().getDataPipelineMemPercentage());
    }

    /**
     * 数据服务内存流水控比例
     *
     * @return
     */
    public static double getDataServiceMemPercentage() {
        return DPResourceConfig.getInstance().getDataServiceMemPercentage();
    }

    /**
     * 数据流任务内存流水控比例
     *
     * @return
     */
    public static double getDataStreamMemPercentage() {
        double usedMempercentage = getDataDevMemPercentage();
        if (isUseDataPipelineResourceControl()) {
            usedMempercentage += getDataPipelineMemPercentage();
        }
        if (isUseDataServiceResourceControl()) {
            usedMempercentage += getDataServiceMemPercentage();
        }
        usedMempercentage += DPResourceConfig.getInstance().getSystemReserveMemPercentage();
        // Clamped at 0, so a total above 1 gives a zero share rather than a negative one: used 1.2
        // gives 0.
        double left = Math.max(1 - usedMempercentage, 0);
        return Math.min(left, DPResourceConfig.getInstance().getDataStreamMemPercentage());
    }



    /**
     * 数据开发模块并发流水控比例
     *
     * @return
     */
    public static double getDataDevConcurrentPercentage() {
        // Alone, data development takes the whole concurrency, 1.0, because no reserve is
        // subtracted for concurrency.
        return isOnlyDataDevUseConcurrentControl() ? 1.0 : DPResourceConfig.getInstance().getDataDevelopConcurrencyPercentage();
    }

    /**
     * 数据管道任务并发流水控比例
     *
     * @return
     */
    public static double getDataPipelineConcurrentPercentage() {
        return DPResourceConfig.getInstance().getDataPipelineConcurrencyPercentage();
    }

    /**
     * 数据流任务并发流水控比例
     *
     * @return
     */
    public static double getDataStreamConcurrentPercentage() {
        // Unlike memory, neither data service nor a reserve is counted: development 0.5 and
        // pipeline 0.3 leave 0.2, capped by the configured stream value.
        double usedConpercentage = getDataDevConcurrentPercentage();
        if (isUseDataPipelineResourceControl()) {
            usedConpercentage += getDataPipelineConcurrentPercentage();
        }
        double left = Math.max(1 - usedConpercentage, 0);
        return Math.min(left, DPResourceConfig.getInstance().getDataStreamConcurrencyPercentage());
    }


    public static boolean isStreamModuleExists() {
        boolean result = true;
        try {
            String className = "com.fr.dp.activator.DataStreamActivator";
            // Only ClassNotFoundException yields false; when the class is found, Class.forName
            // also initializes it.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            result = false;
        }
        return result;
    }
}
