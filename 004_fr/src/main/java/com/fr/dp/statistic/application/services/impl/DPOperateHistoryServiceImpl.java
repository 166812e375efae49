/*
 * Writes task-edit records to the operate-history table and reads back the most recent ones.
 * logTaskEdit fills a new entity with a random UUID key and the current time, then passes it to
 * the DAO to save. The reads run a grouped HQL query through the DAO and then reduce the rows in
 * memory to one per task, newest first, capped at a count. exist checks whether any row has the
 * given task ID.
 */
package com.fr.dp.statistic.application.services.impl;

import com.fr.common.util.Collections;
import com.fr.dp.catalog.domain.entities.INode;
import com.fr.dp.statistic.application.services.DPOperateHistoryService;
import com.fr.dp.statistic.domain.entities.DPOperateHistoryEntity;
import com.fr.dp.statistic.domain.repositories.dao.DPOperateHistoryDAO;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

@Service
public class DPOperateHistoryServiceImpl implements DPOperateHistoryService {

    @Autowired
    private DPOperateHistoryDAO operateHistoryDAO;

    @Override
    public void logTaskEdit(INode taskNode, String operateUser, DPOperateHistoryEntity.TaskType taskType) {
        DPOperateHistoryEntity operateHistoryEntity = new DPOperateHistoryEntity();
        // A fresh random key makes each call insert a new row rather than update an earlier edit.
        operateHistoryEntity.setId(UUID.randomUUID().toString());
        operateHistoryEntity.setTaskId(taskNode.getId());
        operateHistoryEntity.setTaskName(taskNode.getName());
        operateHistoryEntity.setTaskPath(taskNode.getEnvPath());
        operateHistoryEntity.setOperateUser(operateUser);
        // The time is stored as epoch milliseconds, and the read methods rank by this value.
        operateHistoryEntity.setOperateTime(System.currentTimeMillis());
        operateHistoryEntity.setOperateType(DPOperateHistoryEntity.OperateType.EDIT);
        operateHistoryEntity.setTaskType(taskType);
        operateHistoryDAO.saveOrUpdate(operateHistoryEntity);
    }


    @Override
    public List<DPOperateHistoryEntity> getLastEditHistory(int count) {
        // Grouping collapses repeated edits by the same user on the same task path and type into
        // one row carrying the latest time. One task can still yield several rows, for example one
        // per user.
        String hql = String.format("SELECT new DPOperateHistoryEntity(taskId, taskPath, taskType, operateUser, max(operateTime)) FROM %s  group by task_id, task_path, task_type, operate_user", DPOperateHistoryEntity.class.getName());
        return executeHqlAndExtract(count, hql);
    }

    @Override
    public List<DPOperateHistoryEntity> getLastEditHistory(int count, String taskType) {
        // 转义单引号，避免拼接进 HQL 字符串字面量时被注入
        String escapedTaskType = String.valueOf(taskType).replace("'", "''");
        // A null taskType becomes the text "null" through String.valueOf, which matches no stored
        // enum name, so the result is empty.
        String hql = String.format("SELECT new DPOperateHistoryEntity(taskId, taskPath, taskType, operateUser, max(operateTime)) FROM %s where taskType = \'%s\' group by task_id, task_path, task_type, operate_user", DPOperateHistoryEntity.class.getName(), escapedTaskType);
        return executeHqlAndExtract(count, hql);
    }

    private List<DPOperateHistoryEntity> executeHqlAndExtract(int count, String hql) {
        List<DPOperateHistoryEntity> operateEntities = operateHistoryDAO.query(hql);
        // Rows sharing a task ID are merged, keeping the later operateTime; on a tie the second
        // row wins. Example: rows (t1, userA, 100), (t1, userB, 200) and (t2, userA, 150) become
        // t1→200 and t2→150.
        Map<String, DPOperateHistoryEntity> entityMap = operateEntities.stream().collect(Collectors.toMap(DPOperateHistoryEntity::getTaskId,
            Function.identity(), (d1, d2) -> d1.getOperateTime() > d2.getOperateTime() ? d1 : d2));
        // Continuing the example with count 2, the result is [t1@200, t2@150]. A count of 0 gives
        // an empty list, and a negative count makes limit throw IllegalArgumentException.
        return entityMap.values().stream().sorted(Comparator.comparingLong(DPOperateHistoryEntity::getOperateTime).reversed()).limit(count).collect(Collectors.toList());
    }

    @Override
    public boolean exist(String taskId) {
        QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("taskId", taskId));
        List<DPOperateHistoryEntity> operateHistoryEntities = operateHistoryDAO.get(queryCondition);
        // True when at least one history row of any operate type exists for the task ID.
        return !Collections.isEmpty(operateHistoryEntities);
    }
}
