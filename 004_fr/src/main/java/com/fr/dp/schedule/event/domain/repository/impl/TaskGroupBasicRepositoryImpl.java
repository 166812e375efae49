/*
 * Persists the basic records of task groups, each tied to a plan through its planId. Writes run
 * inside DPConfigAccessAdaptor.runDMLAction with TaskGroupBasicDAO: single groups are written or
 * removed by id, while bulk deletes go by QueryCondition. Most reads go through getByCondition,
 * which runs the condition and converts each row with TaskGroupBasicEntity.of. The single-id read
 * instead converts only when a row exists.
 */
package com.fr.dp.schedule.event.domain.repository.impl;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.schedule.event.domain.entity.TaskGroupBasicEntity;
import com.fr.dp.schedule.event.domain.repository.TaskGroupBasicRepository;
import com.fr.dp.schedule.event.domain.repository.dao.TaskGroupBasicDAO;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupBasicPersistEntity;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class TaskGroupBasicRepositoryImpl implements TaskGroupBasicRepository {

    /**
     * Leaves the choice between insert and update to the DAO's addOrUpdate. The entity is
     * converted inside the DML action.
     */
    @Override
    public void addOrUpdate(TaskGroupBasicEntity taskGroupBasicEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            TaskGroupBasicDAO dao = daoContext.getDAO(TaskGroupBasicDAO.class);
            dao.addOrUpdate(taskGroupBasicEntity.toTaskGroupPersistEntity());
            return null;
        });
    }

    /**
     * Deletes one group by primary key. Its task relations and lines are left to their own
     * repositories.
     */
    @Override
    public void deleteByGroupId(String groupId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            TaskGroupBasicDAO dao = daoContext.getDAO(TaskGroupBasicDAO.class);
            dao.remove(groupId);
            return null;
        });
    }

    /**
     * Removes every group of a plan with one condition-based delete on planId.
     */
    @Override
    public void deleteByPlanId(String planId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("planId", planId));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            TaskGroupBasicDAO dao = daoContext.getDAO(TaskGroupBasicDAO.class);
            dao.remove(condition);
            return null;
        });
    }

    /**
     * Removes all the given groups with one IN-based delete on the id column.
     */
    @Override
    public void batchDeleteByGroupIds(Set<String> groupIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("id", groupIds));
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            TaskGroupBasicDAO dao = daoContext.getDAO(TaskGroupBasicDAO.class);
            dao.remove(condition);
            return null;
        });
    }

    /**
     * Reuses the full read, then keeps only the group ids of the plan, as a set.
     */
    @Override
    public Set<String> getTaskGroupIdsByPlanId(String planId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("planId", planId));
        return getByCondition(condition).stream().map(TaskGroupBasicEntity::getId).collect(Collectors.toSet());
    }

    /**
     * Loads the groups of several plans with one IN query on planId.
     */
    @Override
    public List<TaskGroupBasicEntity> getTaskGroupsByPlanIds(Set<String> planIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("planId", planIds));
        return getByCondition(condition);
    }

    @Override
    public List<TaskGroupBasicEntity> getTaskGroupsByPlanId(String planId) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("planId", planId));
        return getByCondition(condition);
    }

    /**
     * Common read path: it runs find with the condition and maps each persisted row to a
     * TaskGroupBasicEntity.
     */
    private List<TaskGroupBasicEntity> getByCondition(QueryCondition condition) {
        return DPConfigAccessAdaptor.runQueryAction((DAOContext context) -> {
            TaskGroupBasicDAO dao = context.getDAO(TaskGroupBasicDAO.class);
            return dao.find(condition);
        }).stream().map(TaskGroupBasicEntity::of).collect(Collectors.toList());
    }

    /**
     * Reads by primary key and returns null when no group has that id. The null check keeps
     * TaskGroupBasicEntity.of from being called with null.
     */
    @Override
    public TaskGroupBasicEntity getTaskGroup(String groupId) {
        TaskGroupBasicPersistEntity entity = DPConfigAccessAdaptor.runQueryAction((DAOContext context) -> {
            TaskGroupBasicDAO dao = context.getDAO(TaskGroupBasicDAO.class);
            return dao.getById(groupId);
        });

        return entity == null ? null : TaskGroupBasicEntity.of(entity);
    }

    /**
     * Loads several groups by id in one IN query.
     */
    @Override
    public List<TaskGroupBasicEntity> batchGetTaskGroups(Set<String> groupIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("id", groupIds));
        return getByCondition(condition);
    }

    /**
     * An unrestricted condition, so this returns every group of every plan.
     */
    @Override
    public List<TaskGroupBasicEntity> getAllTaskGroups() {
        return getByCondition(QueryFactory.create());
    }
}
