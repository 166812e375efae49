/*
 * Gives the stock BaseDAO operations on ScheduleOutputEntity rows over the given session;
 * getEntityClass tells BaseDAO which class to query.
 */
package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.ScheduleOutputEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Access to the task output rows.
 */
public class ScheduleOutputEntityDAO extends BaseDAO<ScheduleOutputEntity> {

    public ScheduleOutputEntityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ScheduleOutputEntity> getEntityClass() {
        return ScheduleOutputEntity.class;
    }
}
