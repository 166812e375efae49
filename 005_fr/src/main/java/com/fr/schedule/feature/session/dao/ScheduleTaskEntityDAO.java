/*
 * Gives the stock BaseDAO operations on ScheduleTaskEntity rows over the given session;
 * getEntityClass tells BaseDAO which class to query.
 */
package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.ScheduleTaskEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Access to the schedule task rows.
 */
public class ScheduleTaskEntityDAO extends BaseDAO<ScheduleTaskEntity> {

    public ScheduleTaskEntityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ScheduleTaskEntity> getEntityClass() {
        return ScheduleTaskEntity.class;
    }
}
