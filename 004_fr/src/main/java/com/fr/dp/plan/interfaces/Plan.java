package com.fr.dp.plan.interfaces;

import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.schedule.interfaces.ScheduleRule;

/**
 * 计划
 **/
public interface Plan {

    /**
     * 调度规则
     */
    ScheduleRule getScheduleRule();

    /**
     * 计划详情
     */
    PlanDetail getPlanDetail();

}
