/*
 * Registers the delete record entity with the DAO framework. It pairs WorkDeleteRecordEntity with
 * WorkDeleteRecordBaseDAO, the class the framework uses to build the DAO for that entity.
 */
package com.fr.dp.devwork.work.domain.repositories;

import com.fr.dp.devwork.work.domain.entities.WorkDeleteRecordEntity;
import com.fr.dp.devwork.work.domain.repositories.dao.WorkDeleteRecordBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class WorkDeleteRecordDAOProvider implements DAOProvider<WorkDeleteRecordEntity> {
    @Override
    public Class<WorkDeleteRecordEntity> getEntityClass() {
        return WorkDeleteRecordEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<WorkDeleteRecordEntity>> getDAOClass() {
        // The generic bound requires this class to be a BaseDAO of the same entity type, which the
        // compiler checks.
        return WorkDeleteRecordBaseDAO.class;
    }
}
