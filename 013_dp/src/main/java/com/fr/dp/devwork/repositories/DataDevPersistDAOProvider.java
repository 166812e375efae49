/*
 * Pairs the work configuration entity DataDevPersistEntity with DataDevPersistDAO under the
 * DAOProvider contract, returning constant class literals just as the backup provider does.
 */
package com.fr.dp.devwork.repositories;

import com.fr.dp.devwork.entities.DataDevPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevPersistDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class DataDevPersistDAOProvider implements DAOProvider<DataDevPersistEntity> {
    @Override
    public Class<DataDevPersistEntity> getEntityClass() {
        return DataDevPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<DataDevPersistEntity>> getDAOClass() {
        return DataDevPersistDAO.class;
    }
}
