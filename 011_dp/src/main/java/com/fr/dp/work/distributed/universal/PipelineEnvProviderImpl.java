/*
 * Spring component that answers PipelineEnvProvider's workerNodeId by delegating to the autowired
 * WorkerSystemInfoProvider; the field is filled only by Spring injection, so a hand-built instance
 * holds null.
 */
package com.fr.dp.work.distributed.universal;

import com.fr.dp.scheduler.distributed.worker.system.WorkerSystemInfoProvider;
import com.fr.dp.work.domain.application.service.spi.PipelineEnvProvider;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Component;

@Component
public class PipelineEnvProviderImpl implements PipelineEnvProvider {

    @Autowired
    private WorkerSystemInfoProvider workerSystemInfoProvider;

    @Override
    public String workerNodeId() {
        return workerSystemInfoProvider.workerNodeId();
    }
}
