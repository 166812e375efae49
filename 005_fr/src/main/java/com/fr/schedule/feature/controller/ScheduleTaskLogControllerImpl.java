/*
 * Implements the task-log controller over the session's DAO, storing ScheduleTaskLog beans as
 * entities and returning them as beans. Adding works as an insert-or-update keyed on the entity's
 * id.
 */
package com.fr.schedule.feature.controller;

import com.fr.schedule.base.bean.ScheduleTaskLog;
import com.fr.schedule.base.controller.ScheduleTaskLogController;
import com.fr.schedule.base.entity.ScheduleTaskLogEntity;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

public class ScheduleTaskLogControllerImpl extends AbstractController implements ScheduleTaskLogController {

    public ScheduleTaskLogControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public void add(ScheduleTaskLog log) throws Exception {
        ScheduleTaskLogEntity entity = log.createEntity();
        // Looks up the entity's id first: a new id is inserted and an existing one is updated, so
        // adding the same log twice leaves one row. When reached through ScheduleContext, the
        // lookup and the write run within the same proxied call.
        if (getSession().getScheduleTaskLogEntityDAO().getById(entity.getId()) == null) {
            getSession().getScheduleTaskLogEntityDAO().add(entity);
        } else {
            getSession().getScheduleTaskLogEntityDAO().update(entity);
        }
    }

    @Override
    public ScheduleTaskLog getById(String id) throws Exception {
        ScheduleTaskLogEntity entity = getSession().getScheduleTaskLogEntityDAO().getById(id);
        return entity == null ? null : entity.createBean();
    }

    @Override
    public List<ScheduleTaskLog> find(QueryCondition condition) throws Exception {
        List<ScheduleTaskLog> result = new ArrayList<ScheduleTaskLog>();
        // Each matching entity becomes a new bean; no match gives an empty list.
        for (ScheduleTaskLogEntity entity : getSession().getScheduleTaskLogEntityDAO().find(condition)) {
            result.add(entity.createBean());
        }
        return result;
    }

    @Override
    public void remove(QueryCondition condition) throws Exception {
        getSession().getScheduleTaskLogEntityDAO().remove(condition);
    }
}
