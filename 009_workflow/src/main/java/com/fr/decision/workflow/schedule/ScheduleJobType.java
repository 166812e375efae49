package com.fr.decision.workflow.schedule;

/**
 * 流程的定时任务种类
 */
public enum ScheduleJobType {

    /**
     * 按下发设置定时下发任务
     */
    ISSUE,

    /**
     * 处理期限到期
     */
    OVERTIME,

    /**
     * 到期前提醒
     */
    ALERT
}
