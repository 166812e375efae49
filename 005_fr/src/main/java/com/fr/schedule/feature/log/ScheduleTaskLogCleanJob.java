package com.fr.schedule.feature.log;

import com.fr.cluster.core.ClusterNode;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Deletes the saved run logs that are older than the keeping time.
 */
public class ScheduleTaskLogCleanJob extends FineScheduleJob {

    /**
     * How long saved run logs are kept.
     */
    public static final long KEEP_DAYS = 30;

    @Override
    public void run(JobExecutionContext context, ClusterNode currentNode) throws Exception {
        Date limit = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(KEEP_DAYS));
        ScheduleContext.getInstance().getScheduleTaskLogController().remove(
                QueryFactory.create().addRestriction(RestrictionFactory.lt("logTime", limit)));
    }
}
