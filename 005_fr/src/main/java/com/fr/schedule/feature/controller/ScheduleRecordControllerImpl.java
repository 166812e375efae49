/*
 * Implements the schedule record controller by passing each call straight to the record entity DAO
 * of the shared session, with no conversion between beans and entities. It offers adding, a paged
 * find and removal by condition; findWithTotalCount returns the DAO's DataList unchanged.
 */
package com.fr.schedule.feature.controller;

import com.fr.schedule.base.controller.ScheduleRecordController;
import com.fr.schedule.base.entity.ScheduleRecordEntity;
import com.fr.schedule.feature.session.controller.ControllerSession;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.data.DataList;

public class ScheduleRecordControllerImpl extends AbstractController implements ScheduleRecordController {

    public ScheduleRecordControllerImpl(ControllerSession session) {
        super(session);
    }

    @Override
    public void add(ScheduleRecordEntity record) throws Exception {
        getSession().getScheduleRecordEntityDAO().add(record);
    }

    @Override
    public DataList<ScheduleRecordEntity> findWithTotalCount(QueryCondition condition) throws Exception {
        return getSession().getScheduleRecordEntityDAO().findWithTotalCount(condition);
    }

    @Override
    public void remove(QueryCondition condition) throws Exception {
        getSession().getScheduleRecordEntityDAO().remove(condition);
    }
}
