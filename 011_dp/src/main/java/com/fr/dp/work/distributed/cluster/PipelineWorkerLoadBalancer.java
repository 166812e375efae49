/*
 * Picks the worker for pipeline starts from the instance map, using the free memory and
 * concurrency figures each instance publishes in its metadata.
 */
package com.fr.dp.work.distributed.cluster;

import com.lorbenex.naming.bean.FineInstance;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.scheduler.distributed.cluster.health.WorkerLoadBalancer;
import com.fr.dp.scheduler.distributed.common.exception.ScheduleErrorCode;
import com.fr.dp.util.bean.ClusterLoadCondition;
import com.fr.third.springframework.context.annotation.Conditional;
import com.fr.third.springframework.stereotype.Component;

import java.util.Map;
import java.util.Optional;

@Component
@Conditional(ClusterLoadCondition.class)
public class PipelineWorkerLoadBalancer implements WorkerLoadBalancer {

    @Override
    public String name() {
        // The same string that ClusterPipelineTaskExecuteServiceProxy passes to selectWorker.
        return "PIPELINE_LOAD_BALANCER";
    }

    @Override
    public String selectWorker(Map<String, FineInstance> instanceMap) {
        // A node with at least 4 free concurrency slots beats one with fewer; otherwise more free
        // memory wins. Example: A (2 slots, 8000) vs B (5 slots, 1000) gives B. Missing metadata
        // counts as 0, and an empty map throws WORKER_NODE_MANAGER_ERROR.
        return instanceMap.entrySet().stream().max((o1, o2) -> {
            long o1Mem = Long.parseLong(Optional.ofNullable(o1.getValue().getMetaData().get("pipelineMemoryLeftCapacity")).orElse("0"));
            long o2Mem = Long.parseLong(Optional.ofNullable(o2.getValue().getMetaData().get("pipelineMemoryLeftCapacity")).orElse("0"));
            int o1Concurrency = Integer.parseInt(Optional.ofNullable(o1.getValue().getMetaData().get("pipelineConcurrencyLeftCapacity")).orElse("0"));
            int o2Concurrency = Integer.parseInt(Optional.ofNullable(o2.getValue().getMetaData().get("pipelineConcurrencyLeftCapacity")).orElse("0"));
            if (o1Concurrency < 4 && o2Concurrency >= 4) {
                return -1;
            }
            if (o1Concurrency >= 4 && o2Concurrency < 4) {
                return 1;
            }
            return Long.compare(o1Mem, o2Mem);
        }).orElseThrow(() -> FineDPException.asException(ScheduleErrorCode.WORKER_NODE_MANAGER_ERROR, "node id not found in worker instance")).getKey();
    }
}
