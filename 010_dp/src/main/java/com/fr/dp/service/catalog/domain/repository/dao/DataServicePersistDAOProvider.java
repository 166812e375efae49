/*
 * Tells the persistence framework, through DAOProvider, that DataServiceCatalogPersistEntity rows
 * are handled by DataServicePersistDAO.
 */
package com.fr.dp.service.catalog.domain.repository.dao;

import com.fr.dp.service.catalog.domain.entity.DataServiceCatalogPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class DataServicePersistDAOProvider implements DAOProvider<DataServiceCatalogPersistEntity> {

    public Class<DataServiceCatalogPersistEntity> getEntityClass() {
        return DataServiceCatalogPersistEntity.class;
    }

    /**
     * The class returned here is the one daoContext.getDAO creates elsewhere.
     */
    public Class<? extends BaseDAO<DataServiceCatalogPersistEntity>> getDAOClass() {
        return DataServicePersistDAO.class;
    }
}
