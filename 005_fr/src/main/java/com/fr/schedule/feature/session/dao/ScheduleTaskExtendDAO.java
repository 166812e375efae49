/*
 * Gives the stock BaseDAO operations on ScheduleTaskExtendEntity rows over the given session;
 * getEntityClass names that class for every query BaseDAO runs.
 */
package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.ScheduleTaskExtendEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Access to the task extend rows.
 */
public class ScheduleTaskExtendDAO extends BaseDAO<ScheduleTaskExtendEntity> {

    public ScheduleTaskExtendDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ScheduleTaskExtendEntity> getEntityClass() {
        return ScheduleTaskExtendEntity.class;
    }
}
