/*
 * Pairs the plan–work entity with its DAO for the DAOProvider contract, returning constant class
 * literals from both getters.
 */
package com.fr.dp.plan.domain.repositoties.provider;

import com.fr.dp.plan.domain.dataobject.PlanWorkPersistEntity;
import com.fr.dp.plan.domain.repositoties.PlanWorkBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PlanWorkDAOProvider implements DAOProvider<PlanWorkPersistEntity> {

    @Override
    public Class<PlanWorkPersistEntity> getEntityClass() {
        return PlanWorkPersistEntity.class;
    }

    /**
     * The return type only accepts a BaseDAO typed on PlanWorkPersistEntity, which keeps it
     * matched to getEntityClass.
     */
    @Override
    public Class<? extends BaseDAO<PlanWorkPersistEntity>> getDAOClass() {
        return PlanWorkBaseDAO.class;
    }
}
