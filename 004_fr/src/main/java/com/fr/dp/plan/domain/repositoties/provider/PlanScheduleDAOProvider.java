/*
 * Pairs the plan schedule entity with its DAO for the DAOProvider contract; both getters return
 * fixed class literals, so the pairing never changes at runtime.
 */
package com.fr.dp.plan.domain.repositoties.provider;

import com.fr.dp.plan.domain.dataobject.PlanSchedulePersistEntity;
import com.fr.dp.plan.domain.repositoties.PlanScheduleBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PlanScheduleDAOProvider implements DAOProvider<PlanSchedulePersistEntity> {

    @Override
    public Class<PlanSchedulePersistEntity> getEntityClass() {
        return PlanSchedulePersistEntity.class;
    }

    /**
     * The generic bound requires the DAO to be typed on the same entity class that getEntityClass
     * returns.
     */
    @Override
    public Class<? extends BaseDAO<PlanSchedulePersistEntity>> getDAOClass() {
        return PlanScheduleBaseDAO.class;
    }
}
