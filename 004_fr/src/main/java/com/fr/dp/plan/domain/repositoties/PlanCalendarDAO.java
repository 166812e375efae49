/*
 * Repository that stores plan calendars under the PlanCalendarStore namespace. Writes run through
 * DPConfigAccessAdaptor.runDMLAction and reads through runQueryAction, each getting a
 * PlanCalendarBaseDAO from the supplied session. Rows are converted into PlanCalendarDO values by
 * parsing the JSON date list.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.plan.domain.dataobject.PlanCalendarDO;
import com.fr.dp.plan.domain.dataobject.PlanCalendarPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

@Repository
public class PlanCalendarDAO implements FineDAO<PlanCalendarDO> {
    private static final String NAME_SPACE = "PlanCalendarStore";

    @Override
    public String getNameSpace() {
        return NAME_SPACE;
    }

    /**
     * Joins the namespace to the calendar's name with no separator, so a calendar named holidays
     * gets the key PlanCalendarStoreholidays. Two calendars with the same name share one lock.
     */
    @Override
    public String getLockKey(PlanCalendarDO planCalendarDO) {
        return NAME_SPACE + planCalendarDO.getName();
    }

    /**
     * Converts the domain object to its row and saves it with update inside a DML action. The
     * method returns true whatever the update did.
     */
    @Override
    public boolean doPut(PlanCalendarDO planCalendarDO) {
        PlanCalendarPersistEntity persistEntity = planCalendarDO.toEntity();
        DPConfigAccessAdaptor.runDMLAction(dao -> {
            PlanCalendarBaseDAO calendarBaseDAO = dao.getDAO(PlanCalendarBaseDAO.class);
            calendarBaseDAO.update(persistEntity);
            return null;
        });
        return true;
    }

    /**
     * Deletes by primary key inside a DML action and returns true without checking whether a row
     * existed.
     */
    @Override
    public boolean doRemove(String id) {
        DPConfigAccessAdaptor.runDMLAction(dao -> {
            PlanCalendarBaseDAO calendarBaseDAO = dao.getDAO(PlanCalendarBaseDAO.class);
            calendarBaseDAO.remove(id);
            return null;
        });
        return true;
    }

    @Nullable
    @Override
    public PlanCalendarDO get(String id) {
        // Restricts the query to the single row whose id equals the argument, and a missing row
        // gives null.
        QueryCondition queryCondition = QueryFactory.create()
                .addRestriction(RestrictionFactory.eq("id", id));
        PlanCalendarPersistEntity persistEntity = DPConfigAccessAdaptor.runQueryAction(dao -> {
            PlanCalendarBaseDAO calendarBaseDAO = dao.getDAO(PlanCalendarBaseDAO.class);
            return calendarBaseDAO.findOne(queryCondition);
        });
        if (persistEntity == null) {
            return null;
        }

        return ofPlanCalendarDO(persistEntity);
    }

    @Override
    public List<PlanCalendarDO> getAll() {
        // An empty QueryCondition puts no restriction on the query, so every stored calendar is
        // loaded and converted.
        List<PlanCalendarPersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(dao -> {
            PlanCalendarBaseDAO calendarBaseDAO = dao.getDAO(PlanCalendarBaseDAO.class);
            return calendarBaseDAO.find(QueryFactory.create());
        });

        return persistEntities.stream()
                .map(persistEntity -> ofPlanCalendarDO(persistEntity))
                .collect(Collectors.toList());
    }

    /**
     * Loads only the calendars whose ids are in the given set, using one IN restriction instead of
     * one query per id.
     */
    public List<PlanCalendarDO> batchGet(Set<String> calendarIds) {
        QueryCondition queryCondition = QueryFactory.create();
        queryCondition.addRestriction(RestrictionFactory.in("id", calendarIds));
        List<PlanCalendarPersistEntity> persistEntities = DPConfigAccessAdaptor.runQueryAction(dao -> {
            PlanCalendarBaseDAO baseDAO = dao.getDAO(PlanCalendarBaseDAO.class);
            return baseDAO.find(queryCondition);
        });
        return persistEntities.stream().map(persistEntity -> ofPlanCalendarDO(persistEntity)).collect(Collectors.toList());
    }

    /**
     * Parses the dates column from JSON into a list and copies the other columns into the
     * PlanCalendarDO constructor in its argument order: id, name, file name, start, end, time zone
     * id, dates and Quartz calendar name.
     */
    private PlanCalendarDO ofPlanCalendarDO(PlanCalendarPersistEntity entity) {
        List<Long> dates = JsonUtil.parseToObject(entity.getDates(), List.class);
        return new PlanCalendarDO(entity.getId(), entity.getName(), entity.getFilename(), entity.getStart(), entity.getEnd(), entity.getTimezoneId(), dates, entity.getQuartzCalendarName());
    }
}
