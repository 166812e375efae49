/*
 * Registers the app table with the DAO framework by pairing DataServiceAppPersistEntity with
 * DataServiceAppBaseDAO as the DAO class for that entity.
 */
package com.fr.dp.service.app.domain.repository.dao;

import com.fr.dp.service.app.domain.entity.DataServiceAppPersistEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOProvider;

public class DataServiceAppDAOProvider implements DAOProvider<DataServiceAppPersistEntity> {

    @Override
    public Class<DataServiceAppPersistEntity> getEntityClass() {
        return DataServiceAppPersistEntity.class;
    }

    @Override
    public Class<? extends BaseDAO<DataServiceAppPersistEntity>> getDAOClass() {
        return DataServiceAppBaseDAO.class;
    }
}
