/*
 * Stores and loads the basic records of event schedule plans. Each read builds a QueryCondition,
 * runs it through DPConfigAccessAdaptor.runQueryAction against EventSchedulePlanBasicDAO, and
 * converts every persisted row with EventSchedulePlanBasicEntity.of. Each write runs inside
 * DPConfigAccessAdaptor.runDMLAction, whose lambda returns null because only the side effect
 * matters. Saving chooses between insert and update by looking up the stored row first, in the
 * same action.
 */
package com.fr.dp.schedule.event.domain.repository.impl;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.schedule.event.domain.entity.EventSchedulePlanBasicEntity;
import com.fr.dp.schedule.event.domain.repository.EventSchedulePlanBasicRepository;
import com.fr.dp.schedule.event.domain.repository.dao.EventSchedulePlanBasicDAO;
import com.fr.dp.schedule.event.domain.valueobject.EventSchedulePlanBasicPersistEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@Repository
public class EventSchedulePlanBasicRepositoryImpl implements EventSchedulePlanBasicRepository {

    /**
     * Restricts the query to the row whose id column equals the given plan id, and asks the DAO
     * for one result through findOne.
     */
    @Override
    public EventSchedulePlanBasicEntity getEventScheduleByPlanId(String id) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.eq("id", id));
        EventSchedulePlanBasicPersistEntity entity = DPConfigAccessAdaptor.<EventSchedulePlanBasicPersistEntity>runQueryAction(daoContext -> daoContext.getDAO(EventSchedulePlanBasicDAO.class).findOne(condition));
        return EventSchedulePlanBasicEntity.of(entity);
    }

    /**
     * An empty QueryCondition has no restriction, so find returns every plan row. Each row is
     * mapped to a domain entity, keeping the order of the list the DAO returns.
     */
    @Override
    public List<EventSchedulePlanBasicEntity> getAllEventSchedule() {
        QueryCondition condition = QueryFactory.create();
        List<EventSchedulePlanBasicPersistEntity> list = DPConfigAccessAdaptor.<List<EventSchedulePlanBasicPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(EventSchedulePlanBasicDAO.class).find(condition));
        return list.stream().map(EventSchedulePlanBasicEntity::of).collect(Collectors.toList());
    }

    /**
     * Removes only the plan row, by primary key. The plan's task groups and lines are not touched
     * here; EventSchedulePlanRepositoryImpl.deletePlan removes those in separate calls.
     */
    @Override
    public void deletePlan(String planId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(EventSchedulePlanBasicDAO.class).remove(planId);
            return null;
        });
    }

    /**
     * Inserts or updates, keyed on the entity id. The lookup of the old row and the write happen
     * in the same DML action.
     */
    @Override
    public void saveEventSchedule(EventSchedulePlanBasicEntity eventSchedulePlanBasicEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            EventSchedulePlanBasicDAO dao = daoContext.getDAO(EventSchedulePlanBasicDAO.class);
            EventSchedulePlanBasicPersistEntity entity = eventSchedulePlanBasicEntity.toEventSchedulePlanBasicPersistEntity();
            // 新增和编辑这里分别处理
            EventSchedulePlanBasicPersistEntity oldEntity = dao.getById(eventSchedulePlanBasicEntity.getId());
            // No stored row means a new plan, so the creation time is stamped now. An existing row
            // keeps its stored addTime, which overrides whatever the converted entity carried, so
            // editing a plan never moves its creation time.
            if (oldEntity == null) {
                entity.setAddTime(System.currentTimeMillis());
                dao.add(entity);
            } else {
                entity.setAddTime(oldEntity.getAddTime());
                dao.update(entity);
            }
            return null;
        });
    }

    /**
     * Fetches every plan whose id is in planIds with a single IN query. Ids with no row are simply
     * absent, so the result can be shorter than planIds.
     */
    @Override
    public List<EventSchedulePlanBasicEntity> getEventScheduleByPlanIds(Set<String> planIds) {
        QueryCondition condition = QueryFactory.create();
        condition.addRestriction(RestrictionFactory.in("id", planIds));
        List<EventSchedulePlanBasicPersistEntity> list = DPConfigAccessAdaptor.<List<EventSchedulePlanBasicPersistEntity>>runQueryAction(daoContext -> daoContext.getDAO(EventSchedulePlanBasicDAO.class).find(condition));
        return list.stream().map(EventSchedulePlanBasicEntity::of).collect(Collectors.toList());
    }
}
