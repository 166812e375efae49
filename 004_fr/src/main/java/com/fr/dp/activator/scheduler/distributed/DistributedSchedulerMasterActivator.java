/*
 * Brings up the master-side scheduling parts once services can be resolved from DPServiceFactory.
 * startAfterSpring fetches and starts the work scheduler, the log adapter and the event scheduler
 * in that order. It then gives the work record monitor its log store and, in cluster mode, points
 * the statistics service at a cluster-shared map. postStart runs a scheduling status check, and
 * stop shuts down whichever of the three components were obtained.
 */
package com.fr.dp.activator.scheduler.distributed;

import com.fr.cbb.cluster.ClusterTools;
import com.fr.dp.activator.AbstractModuleActivator;
import com.fr.dp.context.DPServiceFactory;
import com.fr.dp.monitor.RecordStatisticService;
import com.fr.dp.monitor.WorkRecordMonitor;
import com.fr.dp.monitor.log.WorkLogStore;
import com.fr.dp.schedule.event.EventScheduler;
import com.fr.dp.scheduler.distributed.adapter.checker.DPScheduleStatusCheckManager;
import com.fr.dp.scheduler.distributed.adapter.log.DPScheduleLogAdapter;
import com.fr.dp.scheduler.distributed.master.WorkScheduler;
import com.fr.dp.util.DeployUtil;

import java.util.Map;

/**
 * 分布式插件的额外调度模块, Master节点启动的活动类
 */
public class DistributedSchedulerMasterActivator extends AbstractModuleActivator {

    private WorkScheduler workScheduler;

    private DPScheduleLogAdapter logAdapter;
    private EventScheduler eventScheduler;

    @Override
    public void start(Map<String, Object> conf) throws Exception {
    }

    @Override
    public void startAfterSpring() {
        workScheduler = DPServiceFactory.getService(WorkScheduler.class);
        logAdapter = DPServiceFactory.getService(DPScheduleLogAdapter.class);
        eventScheduler = DPServiceFactory.getService(EventScheduler.class);
        workScheduler.start();


        logAdapter.start();


        eventScheduler.start();


        WorkRecordMonitor.MONITOR.setLogStore(
                DPServiceFactory.getService(WorkLogStore.class)
        );

        if (DeployUtil.isClusterMode()) {
            // Only in cluster mode is the statistics cache swapped for the "StatisticCache" map
            // from the fdlClusterToolsAdapter bean; otherwise the service keeps its current
            // provider.
            RecordStatisticService.SERVICE.setCacheProvider(
                    DPServiceFactory.getService("fdlClusterToolsAdapter", ClusterTools.class)
                            .getFineMap("StatisticCache")
            );
        }
    }

    @Override
    public void postStart() {
        // 检测调度状态
        DPServiceFactory.getService(DPScheduleStatusCheckManager.class).check();
    }

    @Override
    public void stop() {
        // The fields stay null if startAfterSpring never ran or failed before assigning them, so
        // each is checked; shutdown runs log adapter, work scheduler, event scheduler, unlike the
        // startup order.
        if (logAdapter != null) {
            logAdapter.stop();
        }
        if (workScheduler != null) {
            workScheduler.stop();
        }
        if(eventScheduler != null){
            eventScheduler.stop();
        }
    }
}
