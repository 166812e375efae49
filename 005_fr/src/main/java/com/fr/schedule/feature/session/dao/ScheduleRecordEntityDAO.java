/*
 * Gives the stock BaseDAO operations on ScheduleRecordEntity rows over the given session;
 * getEntityClass tells BaseDAO which class to query.
 */
package com.fr.schedule.feature.session.dao;

import com.fr.schedule.base.entity.ScheduleRecordEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Access to the execution records.
 */
public class ScheduleRecordEntityDAO extends BaseDAO<ScheduleRecordEntity> {

    public ScheduleRecordEntityDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<ScheduleRecordEntity> getEntityClass() {
        return ScheduleRecordEntity.class;
    }
}
