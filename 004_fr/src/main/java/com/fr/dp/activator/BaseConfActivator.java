/*
 * Sets up how the shared ResourceSpace is split into memory and concurrency partitions per
 * data-platform module, and keeps that split in step with later changes. start loads
 * DPResourceConfig first, since every percentage read afterwards comes from it, then creates the
 * partitions for the modules currently enabled. It then registers two hooks: a config-change
 * callback that re-sizes partitions through suppliers, and a license-change listener that adds,
 * resets or removes partitions as modules become enabled or disabled. The ResourceSpace is fetched
 * from the ResourcesMonitor singleton on each use rather than held in a field.
 */
package com.fr.dp.activator;

import com.fr.dp.config.FDLPipelineServerConfig;
import com.fr.dp.config.domain.entities.DPResourceConfig;
import com.fr.dp.log.DPLogger;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourceSpace;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.event.Null;
import com.fr.regist.LicenseEvent;
import com.fr.third.guava.collect.ImmutableMap;

import java.util.Map;
import java.util.function.Supplier;

public class BaseConfActivator extends AbstractModuleActivator {
    @Override
    public void start(Map<String, Object> conf) throws Exception {
        DPResourceConfig.getInstance().init();
        initResourceSpacePartitions();
        // Built once; each supplier reads the current config when called, so the callback below
        // gets fresh values on every change without rebuilding the map.
        Map<String, Supplier<Double>> supplierMap = buildPartitionPercentageMap();
        // On config change each registered partition is re-sized with the value of the supplier
        // keyed by its partition name plus space label.
        DPResourceConfig.getInstance().registerCallback(() -> {
            //配置变更后更新资源空间的划分比例
            getResourceSpace().resetPartitions((partition, space) ->
                    supplierMap.get(partition.name() + space).get());
            DPLogger.getLogger().info("reset partitions success");
            DPLogger.getLogger().info(getResourceSpace().showMemorySpaceInfo());
            DPLogger.getLogger().info(getResourceSpace().showConcurrencySpaceInfo());
        });
        // A license change can alter which modules VT4DP reports as supported, so partitions are
        // reconciled first and the resource config is refreshed after.
        EventDispatcher.listen(LicenseEvent.CHANGED, new Listener<Null>() {
            @Override
            public void on(Event event, Null aNull) {
                resetResourceSpacePartitions();
                DPResourceConfig.getInstance().refreshResource();
            }
        });
        FDLPipelineServerConfig.getInstance();
    }

    private Map<String, Supplier<Double>> buildPartitionPercentageMap() {
        ImmutableMap.Builder<String, Supplier<Double>> builder = ImmutableMap.builder();
        // Keys join the partition and the space label, for example DP_DATA_DEVELOP with
        // DP_MEM_SPACE, and must match the partition.name() + space lookup in start. Data
        // development goes through ModuleResourceUtils so its share stays adjusted for the
        // only-data-development case; the others read config directly.
        builder.put(ResourcePartition.DP_DATA_DEVELOP + "DP_MEM_SPACE", ModuleResourceUtils::getDataDevMemPercentage);
        builder.put(ResourcePartition.DP_DATA_DEVELOP + "DP_CONCURRENCY_SPACE", ModuleResourceUtils::getDataDevConcurrentPercentage);
        builder.put(ResourcePartition.DP_DATA_PIPELINE + "DP_MEM_SPACE", () -> DPResourceConfig.getInstance().getDataPipelineMemPercentage());
        builder.put(ResourcePartition.DP_DATA_PIPELINE + "DP_CONCURRENCY_SPACE", () -> DPResourceConfig.getInstance().getDataPipelineConcurrencyPercentage());
        // Data service has only a memory entry, matching that only a memory partition is ever
        // created for it.
        builder.put(ResourcePartition.DP_DATA_SERVICE + "DP_MEM_SPACE", () -> DPResourceConfig.getInstance().getDataServiceMemPercentage());
        builder.put(ResourcePartition.DP_DATA_STREAM + "DP_MEM_SPACE", () -> DPResourceConfig.getInstance().getDataStreamMemPercentage());
        builder.put(ResourcePartition.DP_DATA_STREAM + "DP_CONCURRENCY_SPACE", () -> DPResourceConfig.getInstance().getDataStreamConcurrencyPercentage());
        return builder.build();
    }

    /**
     * Each add is guarded by isPartitionRegisted, so calling this again leaves existing shares
     * untouched, while partitions of modules now disabled are removed. The stream share is what
     * reserve, development, pipeline and service leave, capped by its configured value: reserve
     * 0.1, development 0.4, pipeline 0.3, service 0.1 and a configured stream 0.3 give min(0.1,
     * 0.3) = 0.1.
     */
    private void initResourceSpacePartitions() {
        //初始化保留空间
        if (!getResourceSpace().isPartitionRegisted(ResourcePartition.SYSTEM_RESERVED)) {
            getResourceSpace().addMemPartition(ResourcePartition.SYSTEM_RESERVED, DPResourceConfig.getInstance().getSystemReserveMemPercentage());
        }
        //数据开发模块通用资源(原始模块)
        if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_DEVELOP)) {
            getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_DEVELOP, ModuleResourceUtils.getDataDevMemPercentage());
            getResourceSpace().addConcurrencyPartition(ResourcePartition.DP_DATA_DEVELOP, ModuleResourceUtils.getDataDevConcurrentPercentage());
        }
        //数据管道任务
        if (ModuleResourceUtils.isUseDataPipelineResourceControl()) {
            if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_PIPELINE)) {
                getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_PIPELINE, ModuleResourceUtils.getDataPipelineMemPercentage());
                getResourceSpace().addConcurrencyPartition(ResourcePartition.DP_DATA_PIPELINE, ModuleResourceUtils.getDataPipelineConcurrentPercentage());
            }
        } else {
            getResourceSpace().removePartitions(ResourcePartition.DP_DATA_PIPELINE);
        }
        //数据服务
        if (ModuleResourceUtils.isUseDataServiceResourceControl()) {
            if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_SERVICE)) {
                getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_SERVICE, ModuleResourceUtils.getDataServiceMemPercentage());
            }
        } else {
            getResourceSpace().removePartitions(ResourcePartition.DP_DATA_SERVICE);
        }
        //数据流任务
        if (ModuleResourceUtils.isUseDataStreamResourceControl()) {
            if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_STREAM)) {
                getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_STREAM, ModuleResourceUtils.getDataStreamMemPercentage());
                getResourceSpace().addConcurrencyPartition(ResourcePartition.DP_DATA_STREAM, ModuleResourceUtils.getDataStreamConcurrentPercentage());
            }
        } else {
            getResourceSpace().removePartitions(ResourcePartition.DP_DATA_STREAM);
        }
        DPLogger.getLogger().info("init partitions success");
        DPLogger.getLogger().info(getResourceSpace().showMemorySpaceInfo());
        DPLogger.getLogger().info(getResourceSpace().showConcurrencySpaceInfo());
    }

    /**
     * Unlike init, partitions already registered are reset with a second argument of 0 instead of
     * being skipped, missing enabled ones are added, and disabled ones are removed. Data
     * development is reset without a registration check, and SYSTEM_RESERVED is not touched here.
     */
    private void resetResourceSpacePartitions() {
        //已注册的分区重置划分比例，不再使用的分区删除
        getResourceSpace().resetMemPartition(ResourcePartition.DP_DATA_DEVELOP, 0);
        getResourceSpace().resetConcurrencyPartition(ResourcePartition.DP_DATA_DEVELOP, 0);
        if (ModuleResourceUtils.isUseDataPipelineResourceControl()) {
            if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_PIPELINE)) {
                getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_PIPELINE, ModuleResourceUtils.getDataPipelineMemPercentage());
                getResourceSpace().addConcurrencyPartition(ResourcePartition.DP_DATA_PIPELINE, ModuleResourceUtils.getDataPipelineConcurrentPercentage());
            } else {
                getResourceSpace().resetMemPartition(ResourcePartition.DP_DATA_PIPELINE, 0);
                getResourceSpace().resetConcurrencyPartition(ResourcePartition.DP_DATA_PIPELINE, 0);
            }
        } else {
            getResourceSpace().removePartitions(ResourcePartition.DP_DATA_PIPELINE);
        }
        if (ModuleResourceUtils.isUseDataServiceResourceControl()) {
            if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_SERVICE)) {
                getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_SERVICE, ModuleResourceUtils.getDataServiceMemPercentage());
            } else {
                getResourceSpace().resetMemPartition(ResourcePartition.DP_DATA_SERVICE, 0);
            }
        } else {
            getResourceSpace().removePartitions(ResourcePartition.DP_DATA_SERVICE);
        }
        if (ModuleResourceUtils.isUseDataStreamResourceControl()) {
            if (!getResourceSpace().isPartitionRegisted(ResourcePartition.DP_DATA_STREAM)) {
                getResourceSpace().addMemPartition(ResourcePartition.DP_DATA_STREAM, ModuleResourceUtils.getDataStreamMemPercentage());
                getResourceSpace().addConcurrencyPartition(ResourcePartition.DP_DATA_STREAM, ModuleResourceUtils.getDataStreamConcurrentPercentage());
            } else {
                getResourceSpace().resetMemPartition(ResourcePartition.DP_DATA_STREAM, 0);
                getResourceSpace().resetConcurrencyPartition(ResourcePartition.DP_DATA_STREAM, 0);
            }
        } else {
            getResourceSpace().removePartitions(ResourcePartition.DP_DATA_STREAM);
        }
    }

    /**
     * Looked up through the monitor on every call; no reference is kept.
     */
    private static ResourceSpace getResourceSpace() {
        return ResourcesMonitor.get().getResourceSpace();
    }

    @Override
    public void stop() {
    }
}
