/*
 * Pairs PersistEntity with PersistDAO as a DAOProvider, the kind of object that
 * DPConfigAccessBridge.registerProvider collects and passes to the framework through registerDAO.
 */
package com.fr.dp.config.domain.repositories;

import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class PersistDAOProvider implements DAOProvider<PersistEntity> {
    @Override
    public Class<PersistEntity> getEntityClass() {
        return PersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<PersistEntity>> getDAOClass() {
        return PersistDAO.class;
    }
}
