/*
 * Framework DAO for calendar rows, telling the generic BaseDAO which entity class it handles so
 * that session-bound queries and updates target the calendar table.
 */
package com.fr.dp.plan.domain.repositoties;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.plan.domain.dataobject.PlanCalendarPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Prototype scope gives each lookup a fresh instance bound to the DAOSession it is built with.
 */
@DPBean
@DPScope("prototype")
@DPBaseDAO
public class PlanCalendarBaseDAO extends BaseDAO<PlanCalendarPersistEntity> {

    public PlanCalendarBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<PlanCalendarPersistEntity> getEntityClass() {
        return PlanCalendarPersistEntity.class;
    }
}
