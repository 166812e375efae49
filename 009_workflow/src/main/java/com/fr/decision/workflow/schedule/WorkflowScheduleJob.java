package com.fr.decision.workflow.schedule;

import com.fr.json.JSONObject;

/**
 * 可以按定时任务执行的流程对象(流程任务或任务实例)
 */
public interface WorkflowScheduleJob {

    /**
     * @return 该种定时任务的名称, 同一对象的各种任务不同
     */
    String getJobName(ScheduleJobType type);

    /**
     * @return 定时任务所在的组
     */
    String getJobGroup();

    String getJobDescription(ScheduleJobType type);

    /**
     * @return 执行时用来找回该对象的id
     */
    String getWorkflowId();

    /**
     * @return 该种定时任务的触发设置
     */
    JSONObject getTriggerJson(ScheduleJobType type);
}
