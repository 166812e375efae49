/*
 * Pairs the plan basic persist entity class with its DAO class, so code holding this provider can
 * find which DAO serves that entity.
 */
package com.fr.dp.schedule.event.domain.repository.dao;

import com.fr.dp.schedule.event.domain.valueobject.EventSchedulePlanBasicPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class EventSchedulePlanBasicDAOProvider  implements DAOProvider<EventSchedulePlanBasicPersistEntity> {
    @Override
    public Class<EventSchedulePlanBasicPersistEntity> getEntityClass() {
        return EventSchedulePlanBasicPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<EventSchedulePlanBasicPersistEntity>> getDAOClass() {
        // Must name a BaseDAO subclass for the same entity type that getEntityClass returns.
        return EventSchedulePlanBasicDAO.class;
    }
}
