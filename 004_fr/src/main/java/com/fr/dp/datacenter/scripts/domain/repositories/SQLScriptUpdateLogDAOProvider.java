/*
 * Registers the script update-log entity with its DAO class through the DAOProvider contract,
 * mirroring SQLScriptDAOProvider so update-log rows get their own BaseDAO subclass.
 */
package com.fr.dp.datacenter.scripts.domain.repositories;

import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptUpdateLogPersistEntity;
import com.fr.dp.datacenter.scripts.domain.repositories.dao.SQLScriptUpdateLogBaseDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class SQLScriptUpdateLogDAOProvider implements DAOProvider<SQLScriptUpdateLogPersistEntity> {
    @Override
    public Class<SQLScriptUpdateLogPersistEntity> getEntityClass() {
        return SQLScriptUpdateLogPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<SQLScriptUpdateLogPersistEntity>> getDAOClass() {
        // The returned class must be a BaseDAO typed on the same entity returned above.
        return SQLScriptUpdateLogBaseDAO.class;
    }
}
