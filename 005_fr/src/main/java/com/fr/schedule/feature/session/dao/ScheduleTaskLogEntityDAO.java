/*
 * Gives the stock BaseDAO operations on ScheduleTaskLogEntity rows over the given session;
 * getEntityClass names that class for every query BaseDAO runs.
 */
package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.ScheduleTaskLogEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Access to the saved run logs.
 */
public class ScheduleTaskLogEntityDAO extends BaseDAO<ScheduleTaskLogEntity> {

    public ScheduleTaskLogEntityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ScheduleTaskLogEntity> getEntityClass() {
        return ScheduleTaskLogEntity.class;
    }
}
