/*
 * Quartz entry point for every workflow timer. It reads the id and job type that
 * WorkflowScheduleJobManager.addJob stored in the job data, then issues a task or handles a task
 * instance's deadline or alert.
 */
package com.fr.decision.workflow.schedule;

import com.fr.decision.workflow.bean.WorkflowTask;
import com.fr.decision.workflow.bean.WorkflowTaskImpl;
import com.fr.decision.workflow.util.WorkflowContext;
import com.fr.log.FineLoggerFactory;
import com.fr.third.v2.org.quartz.Job;
import com.fr.third.v2.org.quartz.JobDataMap;
import com.fr.third.v2.org.quartz.JobExecutionContext;

/**
 * 执行流程定时任务: 下发流程任务、处理到期、发送提醒
 */
public class WorkflowQuartzJob implements Job {

    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap data = context.getMergedJobDataMap();
        String workflowId = data.getString(WorkflowScheduleJobManager.WORKFLOW_ID);
        // valueOf runs before the try, so a missing or unknown type name escapes execute instead
        // of being logged.
        ScheduleJobType type = ScheduleJobType.valueOf(data.getString(WorkflowScheduleJobManager.JOB_TYPE));
        try {
            if (type == ScheduleJobType.ISSUE) {
                WorkflowTask task = WorkflowContext.getInstance().getProcessTaskController().getById(workflowId);
                if (task != null) {
                    task.issue();
                }
                return;
            }
            // For OVERTIME and ALERT the stored id names a task instance, not a task; an instance
            // deleted since scheduling simply ends the run.
            WorkflowTaskImpl impl = WorkflowContext.getInstance().getProcessTaskImplController().getById(workflowId);
            if (impl == null) {
                return;
            }
            if (type == ScheduleJobType.OVERTIME) {
                impl.dealTaskOverTime();
            } else {
                impl.dealTaskAlert(impl.getAlertControl());
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown to the scheduler.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }
}
