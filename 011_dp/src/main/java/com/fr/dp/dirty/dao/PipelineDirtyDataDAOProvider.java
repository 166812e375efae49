/*
 * Pairs DirtyDataEntity with DirtyDataDAO, the DAO class the framework uses to build data access
 * for that entity.
 */
package com.fr.dp.dirty.dao;

import com.fr.dp.dirty.entity.DirtyDataEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PipelineDirtyDataDAOProvider implements DAOProvider<DirtyDataEntity> {
    @Override
    public Class<DirtyDataEntity> getEntityClass() {
        return DirtyDataEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<DirtyDataEntity>> getDAOClass() {
        return DirtyDataDAO.class;
    }
}
