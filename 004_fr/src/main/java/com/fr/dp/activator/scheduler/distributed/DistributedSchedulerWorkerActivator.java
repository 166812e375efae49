/*
 * Starts the worker-side job scheduler once services can be resolved, and stops it on shutdown if
 * it was obtained.
 */
package com.fr.dp.activator.scheduler.distributed;

import com.fr.dp.activator.AbstractModuleActivator;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.scheduler.distributed.cluster.rpc.RpcComponentsRegister;
import com.fr.dp.scheduler.distributed.worker.JobScheduler;
import com.fr.dp.util.DeployUtil;

import java.util.Map;

public class DistributedSchedulerWorkerActivator extends AbstractModuleActivator {

    private JobScheduler jobScheduler;

    @Override
    public void start(Map<String, Object> conf) throws Exception {
    }

    @Override
    public void startAfterSpring() {
        // In cluster mode the RPC components are registered before the job scheduler is fetched
        // and started.
        if (DeployUtil.isClusterMode()) {
            DPServiceFactory.getService(RpcComponentsRegister.class).register();
        }

        jobScheduler = DPServiceFactory.getService(JobScheduler.class);
        jobScheduler.start();
    }

    @Override
    public void stop() {
        if (jobScheduler != null) {
            jobScheduler.stop();
        }
    }
}
