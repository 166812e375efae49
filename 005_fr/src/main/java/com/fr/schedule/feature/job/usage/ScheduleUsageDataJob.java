/*
 * Loads every task in one query. It counts the tasks in normal or running state and tallies output
 * actions by action name, then writes the totals to the log and stores nothing.
 */
package com.fr.schedule.feature.job.usage;

import com.fr.cluster.core.ClusterNode;
import com.fr.log.FineLoggerFactory;
import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.output.BaseOutputAction;
import com.fr.schedule.base.type.TaskState;
import com.fr.schedule.feature.ScheduleContext;
import com.fr.scheduler.job.FineScheduleJob;
import com.fr.stable.query.QueryFactory;
import com.fr.third.v2.org.quartz.JobExecutionContext;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Monthly usage figures of the schedule module: how many tasks there are, how many are running,
 * and how many use each kind of output.
 */
public class ScheduleUsageDataJob extends FineScheduleJob {

    @Override
    public void run(JobExecutionContext context, ClusterNode currentNode) throws Exception {
        List<ScheduleTask> tasks = ScheduleContext.getInstance().getScheduleTaskController().find(QueryFactory.create());
        int running = 0;
        // The TreeMap keeps action names sorted in the log line. For example, two FTP actions and
        // one SFTP action give {OutputFtp=2, OutputSFtp=1}.
        Map<String, Integer> outputs = new TreeMap<String, Integer>();
        for (ScheduleTask task : tasks) {
            if (task.getTaskState() == TaskState.STATE_NORMAL || task.getTaskState() == TaskState.STATE_RUNNING) {
                running++;
            }
            if (task.getScheduleOutput() != null && task.getScheduleOutput().getOutputActionList() != null) {
                for (BaseOutputAction action : task.getScheduleOutput().getOutputActionList()) {
                    // String.valueOf turns a null action name into the key "null", because a
                    // TreeMap cannot hold a null key.
                    outputs.merge(String.valueOf(action.getActionName()), 1, Integer::sum);
                }
            }
        }
        FineLoggerFactory.getLogger().info("Schedule usage: tasks {}, running {}, outputs {}", tasks.size(), running, outputs);
    }
}
