/*
 * Reads and writes the relations that assign tasks to task groups. In a relation row, the id field
 * holds the task id and groupId holds the owning group. Lookups by task therefore filter on id,
 * and lookups by group filter on groupId. Reads run through DPConfigAccessAdaptor.runQueryAction
 * with Task2GroupRelationDAO, while writes run in runDMLAction lambdas that return null.
 */
package com.fr.dp.schedule.event.domain.repository.impl;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.schedule.event.domain.entity.Task2GroupRelationEntity;
import com.fr.dp.schedule.event.domain.repository.Task2GroupRelationRepository;
import com.fr.dp.schedule.event.domain.repository.dao.Task2GroupRelationDAO;
import com.fr.dp.schedule.event.domain.valueobject.Task2GroupRelationPersistEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class Task2GroupRelationRepositoryImpl implements Task2GroupRelationRepository {

    /**
     * Returns the id field of each relation whose groupId matches, which is the task id. Repeated
     * ids collapse in the set.
     */
    @Override
    // 获取某个任务组下配的所有任务id
    public Set<String> getTaskIds(String groupId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("groupId", groupId));
        List<Task2GroupRelationPersistEntity> list = DPConfigAccessAdaptor.<List<Task2GroupRelationPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(Task2GroupRelationDAO.class).find(condition));
        return list.stream().map(e -> e.getId()).collect(Collectors.toSet());
    }

    /**
     * Same as getTaskIds without any restriction, so the set covers the tasks of every group.
     */
    @Override
    // 获取所有配过的任务id
    public Set<String> getAllTaskIds() {
        List<Task2GroupRelationPersistEntity> list = DPConfigAccessAdaptor.<List<Task2GroupRelationPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(Task2GroupRelationDAO.class).find(QueryFactory.create()));
        return list.stream().map(e -> e.getId()).collect(Collectors.toSet());
    }

    /**
     * Converts the entity before entering runDMLAction, then adds the row without first checking
     * for an existing relation for that task.
     */
    @Override
    public void add(Task2GroupRelationEntity task2GroupRelationEntity) {
        Task2GroupRelationPersistEntity entity = task2GroupRelationEntity.toTask2GroupRelationPersistEntity();
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(Task2GroupRelationDAO.class).add(entity);
            return null;
        });
    }

    /**
     * Runs one IN query over groupId for all the given groups. The result is a flat list, not
     * grouped, so callers must separate it by each relation's groupId.
     */
    @Override
    public List<Task2GroupRelationEntity> batchGetTask2GroupRelations(Set<String> groupIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("groupId", groupIds));
        return DPConfigAccessAdaptor.<List<Task2GroupRelationPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(Task2GroupRelationDAO.class).find(condition)).stream()
                .map(Task2GroupRelationEntity::of).collect(Collectors.toList());
    }

    /**
     * Deletes by a groupId condition rather than by primary key, since the primary key here is the
     * task id, not the group.
     */
    @Override
    public void deleteByGroupId(String groupId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("groupId", groupId));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(Task2GroupRelationDAO.class).remove(condition);
            return null;
        });
    }

    /**
     * Removes the relations of all the given groups with one IN-based delete.
     */
    @Override
    public void batchDeleteByGroupIds(Set<String> groupIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("groupId", groupIds));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(Task2GroupRelationDAO.class).remove(condition);
            return null;
        });
    }

    /**
     * Filters on id, which is the task id, and returns the first matching relation, or null when
     * the task is in no group.
     */
    @Override
    public Task2GroupRelationEntity getTask2GroupRelationByTaskId(String taskId) {
        QueryCondition condition = QueryFactory.create().addRestriction(RestrictionFactory.eq("id", taskId));
        return getByCondition(condition).stream().findFirst().orElse(null);
    }

    @Override
    public List<Task2GroupRelationEntity> getAllTask2GroupRelations() {
        return getByCondition(QueryFactory.create());
    }

    /**
     * Shared query-and-convert step used by the entity-returning reads; an empty condition returns
     * every relation.
     */
    private List<Task2GroupRelationEntity> getByCondition(QueryCondition condition) {
        List<Task2GroupRelationPersistEntity> list = DPConfigAccessAdaptor.<List<Task2GroupRelationPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(Task2GroupRelationDAO.class).find(condition));
        return list.stream().map(Task2GroupRelationEntity::of).collect(Collectors.toList());
    }

    /**
     * Finds the groups that hold any of the given tasks. Several tasks in one group yield that
     * group id only once.
     */
    @Override
    public Set<String> getTaskGroupIdsByTaskIds(Set<String> taskIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("id", taskIds));
        List<Task2GroupRelationPersistEntity> list = DPConfigAccessAdaptor.<List<Task2GroupRelationPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(Task2GroupRelationDAO.class).find(condition));
        return list.stream().map(Task2GroupRelationPersistEntity::getGroupId).collect(Collectors.toSet());
    }
}
