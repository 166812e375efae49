/*
 * Gives the stock BaseDAO operations on ScheduleResultParamEntity rows over the given session;
 * getEntityClass names that class for every query BaseDAO runs.
 */
package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.ScheduleResultParamEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Access to the result parameter rows.
 */
public class ScheduleResultParamEntityDAO extends BaseDAO<ScheduleResultParamEntity> {

    public ScheduleResultParamEntityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ScheduleResultParamEntity> getEntityClass() {
        return ScheduleResultParamEntity.class;
    }
}
