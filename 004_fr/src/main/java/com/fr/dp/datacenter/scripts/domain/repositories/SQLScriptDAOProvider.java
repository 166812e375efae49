/*
 * Tells the DAOProvider contract that SQL script entities are handled by SQLScriptBaseDAO, so the
 * data layer can pair that entity type with its DAO class.
 */
package com.fr.dp.datacenter.scripts.domain.repositories;

import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class SQLScriptDAOProvider implements DAOProvider<SQLScriptPersistEntity> {
    @Override
    public Class<SQLScriptPersistEntity> getEntityClass() {
        // Must name the same entity class that SQLScriptBaseDAO returns from its own
        // getEntityClass.
        return SQLScriptPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<SQLScriptPersistEntity>> getDAOClass() {
        return SQLScriptBaseDAO.class;
    }
}
