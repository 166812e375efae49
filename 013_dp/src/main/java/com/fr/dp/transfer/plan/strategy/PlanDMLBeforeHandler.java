package com.fr.dp.transfer.plan.strategy;

import com.fr.dp.plan.domain.entity.PlanDetail;
import com.fr.dp.plan.interfaces.dto.ScheduleRuleDTO;

/**
 * Hooks that run on a plan and its schedule before a delete or an add, and may rewrite their ids
 * and names.
 */
public interface PlanDMLBeforeHandler {

    /**
     * 删除操作
     *
     * @param planDetail 方案信息
     */
    public void processWithDelete(PlanDetail planDetail);

    /**
     * 新增或更新操作
     *
     * @param planDetail   方案信息
     * @param scheduleRule 调度信息
     */
    public void processWithAdd(PlanDetail planDetail, ScheduleRuleDTO scheduleRule);
}
