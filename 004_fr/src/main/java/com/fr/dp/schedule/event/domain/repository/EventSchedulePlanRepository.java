package com.fr.dp.schedule.event.domain.repository;

import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanBasicEntity;
import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanOverviewEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupEntity;
import com.fr.dp.schedule.event.domain.entity.TaskGroupLineEntity;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Group relations come in two shapes. TaskGroupEntity lists give the neighbouring groups
 * themselves, while TaskGroupLineEntity lists give the connecting lines, so pick by whether the
 * caller needs groups or edges.
 */
public interface EventSchedulePlanRepository {
    /**
     * 通过计划id 查询计划基本信息
     * @param planId
     * @return
     */
    EventSchedulePlanBasicEntity getEventSchedulePlanBasic(String planId);

    /**
     * 通过任务组id 查询所有上游任务组
     *
     * @param taskGroupId
     * @return
     */
    List<TaskGroupEntity> getUpstreamTaskGroups(String taskGroupId);

    /**
     * 通过任务组id 查询所有下游任务组
     *
     * @param taskGroupId
     * @return
     */
    List<TaskGroupEntity> getDownstreamTaskGroups(String taskGroupId);

    /**
     * 获取上下游所有任务组
     *
     * @param taskGroupId
     * @return
     */
    List<TaskGroupLineEntity> getUpDownstreamTaskGroupLines(String taskGroupId);

    /**
     * 获取上游任务组
     *
     * @param taskGroupId
     * @return
     */
    List<TaskGroupLineEntity> getUpstreamTaskGroupLines(String taskGroupId);

    /**
     * 获取下游任务组
     *
     * @param TaskGroupId
     * @return
     */
    List<TaskGroupLineEntity> getDownstreamTaskGroupLines(String TaskGroupId);

    /**
     * 根据计划id 获取所有任务组关联关系
     *
     * @param planId
     * @return
     */
    List<TaskGroupLineEntity> getTaskGroupLinesByPlanId(String planId);

    /**
     * 新增或者修改连线
     * @param taskLineEntity
     */
    void addOrUpdateTaskGroupLine(TaskGroupLineEntity taskLineEntity);

    /**
     * 删除连线
     * @param entityId
     */
    void deleteTaskGroupLine(String entityId);

    /**
     * 批量获取计划概览
     * @param planIds
     * @return
     */
    List<EventSchedulePlanOverviewEntity> getEventSchedulePlanOverviewEntitiesByPlanIds(Set<String> planIds);

    /**
     * 获取所有概览
     * @return
     */
    List<EventSchedulePlanOverviewEntity> getEventSchedulePlanOverviewEntities();

    /**
     * 删除计划
     * @param planId
     */
    void deletePlan(String planId);

    /**
     * 保存计划基本信息
     * @param eventSchedulePlanBasicEntity
     */
    void saveEventSchedulePlanBasic(EventSchedulePlanBasicEntity eventSchedulePlanBasicEntity);

    /**
     * 获取某个任务组下所有的下游任务Id
     * @param taskGroupId
     * @return
     */
    Set<String> getDownstreamTaskIds(String taskGroupId);

    /**
     *获取某个任务组下所有的上游任务Id
     * @param taskGroupId
     * @return
     */
    Set<String> getUpstreamTaskIds(String taskGroupId);

    /**
     * 增加或者更新任务组
     * @param taskGroupEntity
     */
    void addOrUpdateTaskGroup(TaskGroupEntity taskGroupEntity);

    /**
     * 根据id 删除任务组，同时删除关联依赖关系
     * @param groupId
     */
    void deleteTaskGroupAndRelatedLine(String groupId);

    /**
     * 批量删除任务组
     * @param taskGroupIds
     */
    void batchDeleteTaskGroups(Set<String> taskGroupIds);

    /**
     * 从仓库中获取planId、planName键值对
     * @return
     */
    Map<String, String> getAllPlanIdToNames();
}
