/*
 * Pairs the backup entity class DataDevBackupPersistEntity with its DAO class
 * DataDevBackupPersistDAO through the DAOProvider contract; both methods return fixed class
 * literals and hold no state.
 */
package com.fr.dp.devwork.repositories;

import com.fr.dp.devwork.entities.DataDevBackupPersistEntity;
import com.fr.dp.devwork.repositories.dao.DataDevBackupPersistDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class DataDevBackupPersistDAOProvider implements DAOProvider<DataDevBackupPersistEntity> {
    @Override
    public Class<DataDevBackupPersistEntity> getEntityClass() {
        return DataDevBackupPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<DataDevBackupPersistEntity>> getDAOClass() {
        return DataDevBackupPersistDAO.class;
    }
}
