/*
 * Registers workflow timers with the platform scheduler. Each WorkflowScheduleJob supplies a name
 * per job type, a group, a description and trigger settings. addJob wires these to
 * WorkflowQuartzJob, with the workflow id and the type name as job data.
 */
package com.fr.decision.workflow.schedule;

import com.fr.json.JSONObject;
import com.fr.scheduler.ScheduleJobManager;
import com.fr.stable.StringUtils;
import com.fr.third.v2.org.quartz.CronScheduleBuilder;
import com.fr.third.v2.org.quartz.Trigger;
import com.fr.third.v2.org.quartz.TriggerBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 流程定时任务的添加与移除。触发设置为JSON对象:
 * startTime(yyyy-MM-dd HH:mm:ss, 为空时立即)、endTime(可选)、cron(可选, 有则按 cron 重复, 否则只执行一次)
 */
public class WorkflowScheduleJobManager {

    private static final WorkflowScheduleJobManager INSTANCE = new WorkflowScheduleJobManager();

    static final String WORKFLOW_ID = "workflowId";
    static final String JOB_TYPE = "jobType";

    private WorkflowScheduleJobManager() {
    }

    public static WorkflowScheduleJobManager getInstance() {
        return INSTANCE;
    }

    /**
     * 添加一个定时任务; 同名任务已存在时先移除
     */
    public void addJob(WorkflowScheduleJob job, ScheduleJobType type) throws Exception {
        String name = job.getJobName(type);
        String group = job.getJobGroup();
        // Removing first keeps one live job per name and group. The old job is gone before the
        // trigger is built, so a bad date in the settings leaves no job at all.
        if (ScheduleJobManager.getInstance().checkJobIsExist(name, group)) {
            ScheduleJobManager.getInstance().removeJob(name, group);
        }
        Map<String, Object> data = new HashMap<>();
        data.put(WORKFLOW_ID, job.getWorkflowId());
        // Stored as the enum name, which WorkflowQuartzJob turns back into the type with valueOf.
        data.put(JOB_TYPE, type.name());
        ScheduleJobManager.getInstance().addJob(name, group, job.getJobDescription(type), WorkflowQuartzJob.class,
                createTrigger(name, group, job.getTriggerJson(type)), data);
    }

    public void removeJob(WorkflowScheduleJob job, ScheduleJobType type) throws Exception {
        ScheduleJobManager.getInstance().removeJob(job.getJobName(type), job.getJobGroup());
    }

    private static Trigger createTrigger(String name, String group, JSONObject json) throws Exception {
        // SimpleDateFormat keeps mutable parse state, so one is made per call rather than shared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        TriggerBuilder<Trigger> builder = TriggerBuilder.newTrigger().withIdentity(name, group);
        String startTime = json == null ? null : json.optString("startTime");
        // A missing or empty startTime starts the trigger now. Text not in yyyy-MM-dd HH:mm:ss
        // throws ParseException out of addJob.
        Date start = StringUtils.isEmpty(startTime) ? new Date() : format.parse(startTime);
        builder.startAt(start);
        String endTime = json == null ? null : json.optString("endTime");
        if (StringUtils.isNotEmpty(endTime)) {
            builder.endAt(format.parse(endTime));
        }
        String cron = json == null ? null : json.optString("cron");
        // Without a cron expression, Quartz uses its default simple schedule, which fires once at
        // the start time.
        if (StringUtils.isNotEmpty(cron)) {
            builder.withSchedule(CronScheduleBuilder.cronSchedule(cron));
        }
        return builder.build();
    }
}
