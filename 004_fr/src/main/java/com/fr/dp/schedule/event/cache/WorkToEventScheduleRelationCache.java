package com.fr.dp.schedule.event.cache;

import java.util.Map;
import java.util.Set;

/**
 * Lineage between workflows and event schedule plans. Map arguments are keyed by workflow ID, so
 * one call touches at most one plan per workflow.
 */
public interface WorkToEventScheduleRelationCache {

    /**
     * 获取某个工作流对应的定时调度事件计划id
     *
     * @param workId
     * @return
     */
    Set<String> getPlans(String workId);

    /**
     * 获取所有的定时调度事件计划id
     *
     * @return
     */
    Set<String> getAllPlans();

    /**
     * 删除定时调度事件计划与工作流的血缘关系
     *
     * @param workToPlans key:工作流Id， value:定时调度事件计划Id
     */
    void deleteRelation(Map<String, String> workToPlans);

    /**
     * 更新定时调度事件计划与工作流的血缘关系
     *
     * @param oldWorkToPlans 原血缘关系
     * @param newWorkToPlans 新血缘关系
     */
    void updateRelation(Map<String, String> oldWorkToPlans, Map<String, String> newWorkToPlans);

    /**
     * 添加定时调度事件计划与工作流的血缘关系
     *
     * @param workToPlans key:工作流Id， value:定时调度事件计划Id
     */
    void addRelation(Map<String, String> workToPlans);

}
