/*
 * Stores and queries directed links between task groups, where each link row has a fromId, a toId
 * and a planId. Most methods build a QueryCondition on one of those columns, and every method gets
 * a TaskGroupLineDAO from the context that DPConfigAccessAdaptor supplies. Reads go through
 * runQueryAction and writes through runDMLAction. "Upstream" means rows whose toId is the given
 * group, and "downstream" means rows whose fromId is it.
 */
package com.fr.dp.schedule.event.domain.repository.impl;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.schedule.event.domain.entity.TaskGroupLineEntity;
import com.fr.dp.schedule.event.domain.repository.TaskGroupLineRepository;
import com.fr.dp.schedule.event.domain.repository.dao.TaskGroupLineDAO;
import com.fr.dp.schedule.event.domain.valueobject.TaskGroupLinePersistEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.stable.query.restriction.impl.OrRestriction;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class TaskGroupLineRepositoryImpl implements TaskGroupLineRepository {

    @Override
    public Set<String> getUpstreamTaskGroupIds(String groupId) {
        // Matches links that point into groupId and keeps only their source ids. The Set collapses
        // repeats, so rows A->G, B->G, A->G give {A, B}.
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("toId", groupId));
        return DPConfigAccessAdaptor.runQueryAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            return dao.find(condition);
        }).stream().map(TaskGroupLinePersistEntity::getFromId).collect(Collectors.toSet());
    }

    @Override
    public Set<String> getDownstreamTaskGroupIds(String groupId) {
        // Mirror of the upstream lookup: matches links leaving groupId and returns their target
        // ids as a set.
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("fromId", groupId));
        return DPConfigAccessAdaptor.runQueryAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            return dao.find(condition);
        }).stream().map(TaskGroupLinePersistEntity::getToId).collect(Collectors.toSet());
    }

    @Override
    public List<TaskGroupLineEntity> getUpstreamTaskGroupLine(String groupId) {
        // Same filter as getUpstreamTaskGroupIds, but each whole row is converted with
        // TaskGroupLineEntity::of into a List, so duplicate rows are kept.
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("toId", groupId));
        return DPConfigAccessAdaptor.runQueryAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            return dao.find(condition);
        }).stream().map(TaskGroupLineEntity::of).collect(Collectors.toList());
    }

    @Override
    public List<TaskGroupLineEntity> getDownstreamTaskGroupLine(String groupId) {
        // Same filter as getDownstreamTaskGroupIds, but the full link rows are returned as
        // entities instead of just the target ids.
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("fromId", groupId));
        return DPConfigAccessAdaptor.runQueryAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            return dao.find(condition);
        }).stream().map(TaskGroupLineEntity::of).collect(Collectors.toList());
    }

    @Override
    public List<TaskGroupLineEntity> getAllTaskGroupLinesByPlanId(String planId) {
        // Every link stored under the plan, whichever direction it runs.
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("planId", planId));
        return DPConfigAccessAdaptor.runQueryAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            return dao.find(condition);
        }).stream().map(TaskGroupLineEntity::of).collect(Collectors.toList());
    }

    @Override
    public void addOrUpdateTaskGroupLine(TaskGroupLineEntity taskGroupLineEntity) {
        DPConfigAccessAdaptor.runDMLAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            // The entity is converted to its persisted form inside the write action. The callback
            // returns null because there is no result to pass back.
            dao.addOrUpdate(taskGroupLineEntity.toTaskGroupLinePersistEntity());
            return null;
        });
    }

    @Override
    public void batchDeleteTaskLinesByTaskGroupIds(Set<String> taskGroupIds) {
        // Removes every link that touches any of the given groups at either end. For ids {G}, both
        // A->G and G->B are deleted, so no link is left dangling on a removed group.
        OrRestriction orRestriction = new OrRestriction(Arrays.asList(RestrictionFactory.in("fromId", taskGroupIds),
            RestrictionFactory.in("toId", taskGroupIds)));
        QueryConditionImpl condition = new QueryConditionImpl();
        condition.addRestriction(orRestriction);
        DPConfigAccessAdaptor.runDMLAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            dao.remove(condition);
            return null;
        });
    }

    @Override
    public void deleteByPlanId(String planId) {
        // Deletes all links stored under the plan in one remove call.
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("planId", planId));
        DPConfigAccessAdaptor.runDMLAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            dao.remove(condition);
            return null;
        });
    }

    @Override
    public void deleteByGroupId(String groupId) {
        QueryCondition condition = QueryFactory.create();
        // Single-group form of the batch delete: a link is removed if groupId is either its source
        // or its target.
        OrRestriction orRestriction = new OrRestriction(Arrays.asList(RestrictionFactory.eq("fromId", groupId),
            RestrictionFactory.eq("toId", groupId)));
        condition.addRestriction(orRestriction);
        DPConfigAccessAdaptor.runDMLAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            dao.remove(condition);
            return null;
        });
    }

    @Override
    public void deleteById(String id) {
        // Removes by the row's own id, not by group or plan, so no query condition is built.
        DPConfigAccessAdaptor.runDMLAction(dc -> {
            TaskGroupLineDAO dao = dc.getDAO(TaskGroupLineDAO.class);
            dao.remove(id);
            return null;
        });
    }
}
