/*
 * Declares the store of schedule tasks: lookups by name, id, keyword or query condition, writes of
 * whole tasks or of the task row only, removal by id, ids or condition, and access to the output,
 * extend and output-action rows of a task. Every method may throw Exception, so callers must
 * handle storage failures.
 */
package com.fr.schedule.base.controller;

import com.fr.schedule.base.bean.ScheduleTask;
import com.fr.schedule.base.bean.ScheduleTaskInfoBean;
import com.fr.schedule.base.entity.AbstractScheduleEntity;
import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.schedule.base.entity.ScheduleTaskExtendEntity;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

import java.util.List;
import java.util.Set;

/**
 * Stores and finds schedule tasks together with their output, actions, extend and condition.
 */
public interface ScheduleTaskController {

    ScheduleTask getByTaskName(String taskName, QueryCondition cond) throws Exception;

    /**
     * Returns the page of matching tasks with the total count of matches in one DataList.
     */
    DataList<ScheduleTask> findWithTotalCount(QueryCondition cond) throws Exception;

    ScheduleTask getById(String id) throws Exception;

    /**
     * Like {@link #getById(String)}, but the condition description is left as its stored key.
     */
    ScheduleTask getOriginTaskById(String id) throws Exception;

    void add(ScheduleTask sdlTask) throws Exception;

    /**
     * Writes the whole task, unlike updateTaskOnly below.
     */
    void update(ScheduleTask sdlTask) throws Exception;

    /**
     * Writes the task row only.
     */
    void updateTaskOnly(ScheduleTask sdlTask) throws Exception;

    void remove(String id) throws Exception;

    void remove(String[] ids) throws Exception;

    /**
     * Removes every task the condition matches.
     */
    void remove(QueryCondition condition) throws Exception;

    /**
     * Returns sets, so duplicate names collapse to one.
     */
    Set<String> findAllTaskName(QueryCondition cond) throws Exception;

    Set<String> findAllTaskId(QueryCondition cond) throws Exception;

    List<ScheduleTask> find(QueryCondition cond) throws Exception;

    ScheduleTask findOne(QueryCondition cond) throws Exception;

    long getScheduleTaskCount(QueryCondition cond) throws Exception;

    /**
     * Maps a task name to its id; getTaskNameById does the reverse.
     */
    String getIdByTaskName(String taskName) throws Exception;

    String getTaskNameById(String id) throws Exception;

    Set<String> getTaskIdByKeyword(String keyword) throws Exception;

    Set<String> getTaskIdByKeywordExcludeTemplatePath(String keyword) throws Exception;

    List<ScheduleTaskInfoBean> getScheduleTaskInfo(QueryCondition queryCondition) throws Exception;

    /**
     * The entity class picks which kind of output row is returned, so one method covers every row
     * type.
     */
    List<? extends AbstractScheduleEntity> getOutputEntity(Class<? extends AbstractScheduleEntity> entityClass) throws Exception;

    void updateOutputEntity(AbstractScheduleEntity entity) throws Exception;

    /**
     * Batch form of updateOutputEntity.
     */
    void updateOutputEntities(List<? extends AbstractScheduleEntity> entityList) throws Exception;

    ScheduleTaskExtendEntity getScheduleTaskExtendEntityByTaskId(String taskId) throws Exception;

    ScheduleOutputEntity getScheduleOutputEntityByTaskId(String taskId) throws Exception;

    void updateScheduleOutputEntity(ScheduleOutputEntity entity) throws Exception;
}
