/*
 * Registers WorkLastExecRecordBaseDAO as the DAO class for WorkLastExecRecordEntity, so the DAO
 * framework can pair that entity with its DAO when it is asked for one.
 */
package com.fr.dp.devwork.instance.domain.repositories;

import com.fr.dp.devwork.instance.domain.dataobject.WorkLastExecRecordEntity;
import com.fr.dp.devwork.instance.domain.repositories.dao.WorkLastExecRecordBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class WorkLastExecRecordDAOProvider implements DAOProvider<WorkLastExecRecordEntity> {

    @Override
    public Class<WorkLastExecRecordEntity> getEntityClass() {
        return WorkLastExecRecordEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<WorkLastExecRecordEntity>> getDAOClass() {
        return WorkLastExecRecordBaseDAO.class;
    }
}
