package com.fr.schedule.feature.job;

import com.fr.cluster.core.ClusterNode;
import com.fr.event.EventDispatcher;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.schedule.feature.event.ScheduleTaskExecuteEvent;
import com.fr.schedule.feature.event.ScheduleTaskExecuteInfo;
import com.fr.schedule.feature.log.TaskLogUtil;
import com.fr.schedule.feature.util.ScheduleUtils;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * A run of a schedule task. The job data names the task ("id", else "jobName"); each run gets a
 * fire mark, starts its log and announces itself before the task is executed.
 */
public abstract class AbstractScheduleJob extends FineScheduleJob {

    /**
     * Job data key of how often the run has been restarted after failing.
     */
    public static final String RESTART_COUNT_KEY = "restartCount";

    private static final ThreadLocal<Integer> RESTART_COUNTS = ThreadLocal.withInitial(() -> 0);

    /**
     * @return how often the run on this thread has been restarted, 0 for a first run
     */
    public static int getCurrentRestartCounts() {
        return RESTART_COUNTS.get();
    }

    @Override
    public void run(JobExecutionContext context, ClusterNode currentNode) throws Exception {
        JobDataMap data = context.getMergedJobDataMap();
        ScheduleTask task = findTask(data);
        if (task == null) {
            FineLoggerFactory.getLogger().warn("Schedule task of job {} no longer exists", context.getJobDetail().getKey());
            return;
        }
        int restartCount = data.containsKey(RESTART_COUNT_KEY) ? Integer.parseInt(String.valueOf(data.get(RESTART_COUNT_KEY))) : 0;
        String fireMark = ScheduleUtils.getRandomMark();
        RESTART_COUNTS.set(restartCount);
        try {
            EventDispatcher.asyncFire(ScheduleTaskExecuteEvent.TASK_BEGIN,
                    new ScheduleTaskExecuteInfo(task.getTaskName(), fireMark, 0, ScheduleTaskExecuteEvent.TASK_BEGIN.toString()));
            TaskLogUtil.mainTaskStart(fireMark, task);
            executeTask(context, task, fireMark);
        } finally {
            RESTART_COUNTS.remove();
        }
    }

    private static ScheduleTask findTask(JobDataMap data) throws Exception {
        String id = data.getString("id");
        if (StringUtils.isNotEmpty(id)) {
            return ScheduleContext.getInstance().getScheduleTaskController().getById(id);
        }
        String jobName = data.getString("jobName");
        if (StringUtils.isNotEmpty(jobName)) {
            return ScheduleContext.getInstance().getScheduleTaskController().getByTaskName(jobName, null);
        }
        return null;
    }

    /**
     * Executes one run of the task.
     *
     * @param fireMark the mark shared by all jobs of this run
     */
    protected abstract void executeTask(JobExecutionContext context, ScheduleTask task, String fireMark) throws Exception;
}
