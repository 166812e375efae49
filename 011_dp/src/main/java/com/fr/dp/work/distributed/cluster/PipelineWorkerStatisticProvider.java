/*
 * Publishes this node's pipeline load as string metadata. The running realtime job count is always
 * included, and the data pipeline partition's memory and free concurrency are included only when
 * pipeline resource control is on.
 */
package com.fr.dp.work.distributed.cluster;

import com.fr.dp.activator.ModuleResourceUtils;
import com.fr.dp.integration.core.job.RealtimeJobManager;
import com.fr.dp.monitor.ResourcePartition;
import com.fr.dp.monitor.ResourcesMonitor;
import com.fr.dp.scheduler.distributed.spi.health.WorkerStatisticProvider;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.HashMap;
import java.util.Map;

@Component
@Conditional(ClusterLoadCondition.class)
public class PipelineWorkerStatisticProvider implements WorkerStatisticProvider {
    @Override
    public Map<String, String> provideStatisticInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("pipelineRunningJobs", String.valueOf(RealtimeJobManager.getInstance().getTaskIds().size()));
        // When resource control is off, both capacity keys are absent and
        // PipelineWorkerLoadBalancer reads them as 0, so such a node ranks below any node with 4
        // or more free slots.
        if (ModuleResourceUtils.isUseDataPipelineResourceControl()) {
            info.put("pipelineMemoryLeftCapacity", String.valueOf(ResourcesMonitor.get().getResourceSpace().getMemoryPartitionCapacity(ResourcePartition.DP_DATA_PIPELINE)));
            info.put("pipelineConcurrencyLeftCapacity", String.valueOf(ResourcesMonitor.get().getResourceSpace().getConcurrencyPartitionLeftCapacity(ResourcePartition.DP_DATA_PIPELINE)));
        }
        return info;
    }
}
